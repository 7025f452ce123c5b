package app.course

/** One nine of a course, as the score card set-up lists it. */
data class Zone(val id: String, val name: String)
