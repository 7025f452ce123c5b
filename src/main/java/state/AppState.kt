package state

import app.golf.ui.Preferences

/** The app state that belongs to the signed-in user. */
object AppState {

    /**
     * After another sign-in: the state kept for the previous user (game in progress, trial prompt,
     * subscription flags and plan codes, counts) is dropped; the session itself is kept elsewhere.
     */
    @JvmStatic
    fun reset() {
        Preferences.clear()
    }
}
