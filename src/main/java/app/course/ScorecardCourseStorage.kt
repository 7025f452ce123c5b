package app.course

/** Keeps the course catalog as one JSON text between runs. */
interface ScorecardCourseStorage {
    /**
     * Null when no text is stored; saveJson stores the whole catalog as one text.
     */
    fun getJson(): String?

    fun saveJson(json: String)
}
