package tw.com.welnenix.android.feature.score.adapter

import app.dto.GameSnapshot
import analytics.Analytics
import android.app.Application

/**
 * Logs the event with course name and game id as paired keys and values; a null name or id is sent
 * as an empty string.
 */
fun trackScoreCardAction(application: Application, event: String, game: GameSnapshot) {
    Analytics.logEvent(
            application,
            event,
            listOf("course", "gameID"),
            listOf(game.courseName.orEmpty(), game.objectId.orEmpty()))
}
