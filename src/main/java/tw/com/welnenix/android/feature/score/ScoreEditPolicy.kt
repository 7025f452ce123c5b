/*
 * Decides, from a game snapshot, whether score editing is shown, whether the game has enough data
 * to link scores, and which edit screen to open.
 */
package tw.com.welnenix.android.feature.score

import app.dto.GameSnapshot

fun canShowScoreEdit(game: GameSnapshot, currentUserObjectId: String?): Boolean =
    if (game.selfCreatorId != null) {
        game.selfCreatorId == currentUserObjectId
    } else {
        game.canRatingCaddy
    }

/**
 * Needs non-blank ids and course name, at least one present player with a name or nickname, and at
 * least one scorecard.
 */
fun hasLinkableScoreData(game: GameSnapshot): Boolean =
    !game.objectId.isNullOrBlank() &&
        !game.courseObjectId.isNullOrBlank() &&
        !game.courseName.isNullOrBlank() &&
        game.players.any { player ->
            player.isPresent &&
                (!player.realName.isNullOrBlank() || !player.nickname.isNullOrBlank())
        } &&
        game.scorecards.isNotEmpty()

fun scoreEditDestination(game: GameSnapshot): ScoreEditDestination =
    if (game.canRatingCaddy) {
        ScoreEditDestination.LINK_PLAYERS
    } else {
        ScoreEditDestination.EDIT_SCORE
    }
