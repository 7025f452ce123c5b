/*
 * Checks canShowScoreEdit, scoreEditDestination and hasLinkableScoreData on plain GameSnapshot
 * values, with no screens or server. One builder, game(), fixes every field but four, so each
 * assertion varies only the creator, the caddy-rating flag, the course name or whether the single
 * player is named, and the last case drops the scorecards with copy.
 */
package tw.com.welnenix.android.feature.score

import app.dto.GameSnapshot
import app.dto.PlayerSnapshot
import app.dto.ScorecardSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Who may edit a score card, and when its players can be linked instead. */
class ScoreEditPolicyTest {

    /**
     * The defaults give a card with no creator, no caddy rating, course "Bay", one player named
     * Amy and one empty scorecard, viewed as player 0.
     */
    private fun game(creator: String? = null, caddy: Boolean = false, course: String? = "Bay", named: Boolean = true) = GameSnapshot(
        objectId = "g", courseObjectId = "c", courseName = course, courseImageUrl = null,
        gameStartTime = null, gameEndTime = null, linkedGameTimeRange = null, selfCreatorId = creator,
        selfCreatorName = null, canRatingCaddy = caddy, hasLinkedGame = false, golfTeamObjectId = null,
        golfTeamPhotoUrl = null, tournamentGroupCreatorPlayerId = null, tournamentGroupCreatorName = null,
        viewerPlayerIndex = 0, isFavoriteByViewer = false, viewerNote = null, viewerFeedbackStars = null,
        players = listOf(PlayerSnapshot(0, true, false, null, null, if (named) "Amy" else null, null, null, null, false)),
        perPlayerProfiles = emptyList(),
        scorecards = listOf(ScorecardSnapshot(null, null, emptyList<Any>(), null, emptyList<Any>(), null)),
    )

    @Test
    fun aKeptCardIsEditedByItsCreatorAndACaddyCardHasItsPlayersLinked() {
        assertTrue(canShowScoreEdit(game(creator = "me"), "me"))
        assertFalse(canShowScoreEdit(game(creator = "me"), "you"))
        assertFalse(canShowScoreEdit(game(creator = "me", caddy = true), "you"))   // the creator decides first
        // With no creator the caddy flag alone decides: set, anyone may edit; unset, no one may.
        assertTrue(canShowScoreEdit(game(caddy = true), "you"))
        assertFalse(canShowScoreEdit(game(), "you"))
        assertEquals(ScoreEditDestination.LINK_PLAYERS, scoreEditDestination(game(caddy = true)))
        assertEquals(ScoreEditDestination.EDIT_SCORE, scoreEditDestination(game(creator = "me")))
    }

    @Test
    fun playersAreLinkedOnlyOnACardWithACourseANamedPlayerAndAScorecard() {
        assertTrue(hasLinkableScoreData(game()))
        // A course name of only whitespace counts as missing.
        assertFalse(hasLinkableScoreData(game(course = " ")))
        assertFalse(hasLinkableScoreData(game(named = false)))
        assertFalse(hasLinkableScoreData(game().copy(scorecards = emptyList())))
    }
}
