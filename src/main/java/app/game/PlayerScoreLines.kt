/*
 * Holds one player's score and putting strings for both nines, keyed by slot.
 */
package app.game

data class PlayerScoreLines(
    val slotIndex: Int,
    val frontScore: String,
    val frontPutting: String,
    val backScore: String,
    val backPutting: String
)
