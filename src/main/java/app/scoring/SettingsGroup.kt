package app.scoring

/** A group of options on the score card set-up; each reports its choices as coming from [source]. */
enum class SettingsGroup(val source: InputSource) {
    /**
     * The only group, so every choice here is tagged as a game setting.
     */
    GAME_SETTING(InputSource.GAME_SETTING),
}
