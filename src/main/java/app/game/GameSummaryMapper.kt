package app.game

import app.dto.CaddyFeedbackDto
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Maps a [GameModel] to a [CaddyFeedbackDto], using the feedback the given user left
 * on the game (feedback and stars are null when there is none).
 */
object GameSummaryMapper {
    @JvmStatic
    fun summarize(game: GameModel, currentUser: UserModel?): CaddyFeedbackDto {
        val mine = game.feedbackBy(currentUser)
        return CaddyFeedbackDto(
            playedDate = game.gameStartTime,
            caddyName = game.caddyName,
            courseName = game.course?.courseName,
            existingFeedback = mine?.feedback,
            existingStars = mine?.stars,
        )
    }
}
