/*
 * Sends a game's caddy feedback text with a Float star rating.
 */
package app.game

interface CaddyFeedbackSubmitter {
    suspend fun saveFeedback(gameId: String, feedback: String, stars: Float): Result<Unit>
}
