/*
 * Scorecard state; puttings and puttingSums may be null, but scores and scoreSums may not.
 */
package app.dto

data class ScorecardSnapshot(
    val objectId: String?,
    val zone: ZoneSnapshot?,
    val scores: List<*>,
    val puttings: List<*>?,
    val scoreSums: List<*>,
    val puttingSums: List<*>?
)
