package app.scoring

/** How the entry screen moves on after a number: every player on a hole, or every hole of a player. */
enum class InputMode {
    /**
     * The default when no mode is saved. The names are stored, so renaming one loses a user's
     * saved choice.
     */
    BY_HOLE,
    BY_PLAYER,
}
