package app.scoring

/** The screen an input mode was chosen on. */
enum class InputSource {
    /**
     * The name is sent as an analytics parameter, so renaming changes the reported values.
     */
    GAME_SETTING,
    EDIT_SCORE_CARD,
}
