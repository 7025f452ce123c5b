/*
 * One history row per game, with its total kept as text.
 */
package app.dto

import java.util.Date

data class MemberScoreRowDto(
    val gameName: String?,
    val date: Date?,
    val courseName: String?,
    val sumScore: String?,
    val hasEmptyScore: Boolean
)
