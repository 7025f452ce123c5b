/*
 * One handicap value with its validFrom date and user id, each nullable.
 */
package app.dto

import java.util.Date

data class TeamHandicapRowDto(
    val handicap: Int?,
    val validFrom: Date?,
    val userObjectId: String?
)
