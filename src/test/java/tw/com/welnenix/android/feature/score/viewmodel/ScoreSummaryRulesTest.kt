/*
 * Exercises ScoreViewModel's statistics rules on GameSnapshot lists built by game(), which sets
 * only a course id, a course name and a single per-player profile holding a score and putting
 * string. The view model gets a GolfApi proxy whose every call throws
 * UnsupportedOperationException, so any rule that reached the api would fail the test. The
 * Application it needs comes from Robolectric's RuntimeEnvironment. The first test checks
 * per-course grouping and ordering, and the second checks the overall averages and their rounding.
 */
package tw.com.welnenix.android.feature.score.viewmodel

import app.dto.GameSnapshot
import app.dto.ScoreCardProfileDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The score tab's statistics: per-course totals, most played course first, and the averages. */
@RunWith(RobolectricTestRunner::class)
class ScoreSummaryRulesTest {

    /**
     * Every field the rules under test do not read is null, false, 0 or empty. The score and
     * putting strings go unparsed into the one ScoreCardProfileDto.
     */
    private fun game(courseId: String?, courseName: String, score: String, putting: String?) = GameSnapshot(
        objectId = null, courseObjectId = courseId, courseName = courseName, courseImageUrl = null,
        gameStartTime = null, gameEndTime = null, linkedGameTimeRange = null, selfCreatorId = null,
        selfCreatorName = null, canRatingCaddy = false, hasLinkedGame = false, golfTeamObjectId = null,
        golfTeamPhotoUrl = null, tournamentGroupCreatorPlayerId = null, tournamentGroupCreatorName = null,
        viewerPlayerIndex = 0, isFavoriteByViewer = false, viewerNote = null, viewerFeedbackStars = null,
        players = emptyList(),
        perPlayerProfiles = listOf(ScoreCardProfileDto(score, putting, courseName, null, emptyList(), null)),
        scorecards = emptyList(),
    )

    // the api and session are not reached by these rules
    private val model = ScoreViewModel(
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(app.game.GolfApi::class.java)) { _, _, _ ->
            throw UnsupportedOperationException()
        } as app.game.GolfApi,
        session.SessionValidator(),
        RuntimeEnvironment.getApplication(),
    )

    @Test
    fun gamesAreSummedPerCourseWithTheMostPlayedCourseFirst() {
        // Bay counts 90, 85 and 95: 270 / 3 = 90. Its puttings are 36, 0 and 30: 66 / 3 = 22. Alps
        // counts 80 and 88: 168 / 2 = 84. The order is by count, so Bay (3) comes before Alps (2)
        // and Cove (1).
        val summaries = model.analyzeGameModels(
            mutableListOf(
                game("b", "Bay", "90", "36"),
                game("a", "Alps", "80", "30"),
                game("b", "Bay", "85", null),
                game("b", "Bay", "x", "33"),      // not a number: its course still counts, the game does not
                game(null, "", "70", "28"),       // played off any course: left out, the other courses still summed
                game("a", "Alps", "88", "34"),
                game("c", "Cove", "100", "40"),
                game("b", "Bay", "95", "30"),
            )
        )!!
        assertEquals(listOf("b", "a", "c"), summaries.map { it.courseObjectId })
        assertEquals(listOf(3, 2, 1), summaries.map { it.count })
        assertEquals(90f, summaries[0].getSumAverage())
        assertEquals(22f, summaries[0].getPuttingAverage())          // 36, 30 and a missing putting as 0
        assertEquals(84f, summaries[1].getSumAverage())
        assertEquals("Alps", summaries[1].courseName)
        // An empty list gives null, not an empty summary list, hence the `!!` above on a non-empty
        // one.
        assertNull(model.analyzeGameModels(mutableListOf()))
    }

    @Test
    fun averagesRoundToOneDecimalOverAllGames() {
        val games = listOf(game("a", "A", "80", "30"), game("a", "A", "85", "31"), game("a", "A", "85", null))
        // 250 / 3 is 83.333…, kept to one decimal as 83.3. An empty list returns 0f rather than
        // the NaN of 0 / 0.
        assertEquals(83.3f, model.getGameSumAverage(games))           // 250 / 3
        assertEquals(20.3f, model.getGamePuttingAverage(games))       // 61 / 3, a missing putting as 0
        assertEquals(0f, model.getGameSumAverage(emptyList()))
    }
}
