package app.game

/** Keeps the chosen score input mode. */
interface SaveScoreInputMode {
    /**
     * Not suspending and returns no Result, so the caller gets no report of a failure.
     */
    fun saveInputMode(modeName: String)
}
