/*
 * One player's name, nullable score entries, and out, back and total figures.
 */
package app.dto

data class PhotoScorecardPlayer(
    val name: String,
    val scores: List<Int?>,
    val out: Int,
    val back: Int,
    val total: Int,
)
