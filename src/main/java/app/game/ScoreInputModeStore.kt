/*
 * Stores the chosen score input mode name under a fixed preference key.
 */
package app.game

import app.golf.ui.Preferences

class ScoreInputModeStore : SaveScoreInputMode {
    override fun saveInputMode(modeName: String) {
        Preferences.saveString("pref_score_input_mode", modeName)
    }
}
