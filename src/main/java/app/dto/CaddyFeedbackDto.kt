/*
 * Immutable caddy feedback data; all five fields are nullable, including the float star rating.
 */
package app.dto

import java.util.Date

data class CaddyFeedbackDto(
    val playedDate: Date?,
    val caddyName: String?,
    val courseName: String?,
    val existingFeedback: String?,
    val existingStars: Float?
)
