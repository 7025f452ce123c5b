/*
 * Pure JVM checks of the score entry rules on ScoreInputState and ScoreCardEditor. They cover when
 * a zone choice is complete and which zone leads, how updateScore keeps putts below strokes, and
 * how the advance functions step the entry cursor.
 */
package app.scoring

import app.course.Zone
import app.model.Course
import app.scorecard.ScoreCard
import app.scorecard.ScoreCardEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The score entry rules: which zones start a round, and how strokes and putts are kept and stepped through. */
class ScoreInputRulesTest {

    /**
     * A course with three zones, so choosing one of them is not enough.
     */
    private val twoNines = Course("c", "Bay", listOf(Zone("e", "East"), Zone("w", "West"), Zone("s", "South")))

    @Test
    fun aRoundStartsOnTwoZonesOrOnTheOnlyZoneAndPlaysTheSecondChoiceAsPrimary() {
        val state = ScoreInputState(courses = listOf(twoNines, Course("n", "Nine", listOf(Zone("o", "Only")))))
        assertFalse(state.isZoneSelectionNeeded)                                   // no course yet
        assertFalse(state.copy(selectedCourseId = "c", selectedZoneIds = listOf("e")).isZoneSelectionNeeded)
        // The zone picked first becomes firstZoneId and the one picked second becomes primary.
        val two = state.copy(selectedCourseId = "c", selectedZoneIds = listOf("w", "e"))
        assertTrue(two.isZoneSelectionNeeded)
        assertEquals("w", two.firstZoneId)
        assertEquals("e", two.primaryZoneId)
        assertFalse(two.copy(isCreating = true).isZoneSelectionNeeded)             // no second game while one is made
        val nine = state.copy(selectedCourseId = "n", selectedZoneIds = listOf("o"))
        assertTrue(nine.isZoneSelectionNeeded)
        assertEquals("o", nine.primaryZoneId)
        // A course id missing from the list gives no selected course.
        assertNull(state.copy(selectedCourseId = "gone").selectedCourse)
    }

    @Test
    fun puttsStayBelowTheStrokesAndAStrokeChangeDropsPuttsThatNoLongerFit() {
        val card = ScoreCard("g", listOf(ScoreCard.Hole(1, 4)), listOf(ScoreCard.Player(null, 0, "Amy", listOf(ScoreCard.Score()))), "Bay", null)
        fun ScoreCard.first() = players[0].scores[0]
        assertNull(ScoreCardEditor.updateScore(card, 0, 0, true, 2).first().putting)   // no putts before strokes
        val five = ScoreCardEditor.updateScore(card, 0, 0, false, 5)
        // Putts above the strokes are capped at strokes minus one: 9 putts on 5 strokes become 4.
        assertEquals(4, ScoreCardEditor.updateScore(five, 0, 0, true, 9).first().putting)
        val twoPutts = ScoreCardEditor.updateScore(five, 0, 0, true, 2)
        // Lowering the strokes to 3 keeps 2 putts, because 2 is still below 3.
        assertEquals(ScoreCard.Score(3, 2), ScoreCardEditor.updateScore(twoPutts, 0, 0, false, 3).first())
        // Lowering the strokes to 2 clears the 2 putts.
        assertEquals(ScoreCard.Score(2, null), ScoreCardEditor.updateScore(twoPutts, 0, 0, false, 2).first())
        assertEquals(card, ScoreCardEditor.updateScore(card, 3, 0, false, 4))          // no such player
    }

    @Test
    fun byHoleGoesThroughThePlayersStrokesThenPuttsAndByPlayerThroughTheHoles() {
        // In by-hole order, the strokes move from player to player, and after the last of 3
        // players they go back to player 0's putts; at the last player's putts the cursor stays
        // put.
        assertEquals(ScoreCardEditor.HoleAdvance(0, 1, false), ScoreCardEditor.advance(0, 0, false, 3))
        assertEquals(ScoreCardEditor.HoleAdvance(0, 0, true), ScoreCardEditor.advance(0, 2, false, 3))
        assertEquals(ScoreCardEditor.HoleAdvance(0, 2, true), ScoreCardEditor.advance(0, 2, true, 3))
        // In by-player order the hole goes up by one; after hole 17 of 18 it wraps to the next
        // player's hole 0, and for the last player it stays at 17.
        assertEquals(5 to 1, ScoreCardEditor.advanceIndices(4, 1, 2, 18))
        assertEquals(0 to 1, ScoreCardEditor.advanceIndices(17, 0, 2, 18))
        assertEquals(17 to 1, ScoreCardEditor.advanceIndices(17, 1, 2, 18))
    }
}
