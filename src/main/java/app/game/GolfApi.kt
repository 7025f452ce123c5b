package app.game

import app.dto.GameSnapshot
import app.dto.RoundModel

/**
 * The signed-in user's score data on the Parse server: the games in which the user sits in one
 * of the four seats, read from the server or from the local "MyScores" pin, and the changes a
 * player makes to them (favourite, note, caddy feedback, delete or hide, link to or unlink from a
 * seat).
 */
interface GolfApi {

    /**
     * fromPin true reads the "MyScores" pin; a success may still hold null.
     */
    suspend fun fetchSingleGame(gameId: String, fromPin: Boolean): Result<RoundModel?>

    suspend fun fetchScores(): Result<List<RoundModel>?>

    /** The games the user has collected as favourites. */
    suspend fun fetchScoresSnapshot(): Result<List<GameSnapshot>?>

    suspend fun fetchAllGamesSnapshot(): Result<List<GameSnapshot>?>

    /** [delete] true deletes the game (its creator), false hides it for the current user. */
    suspend fun deleteGameById(gameId: String, delete: Boolean): Result<Unit>

    /** A null note removes the player's note. */
    suspend fun setPlayerNote(gameId: String, holeIndex: Int, note: String?): Result<Unit>

    /**
     * isFavorite false takes the game out of the favourites that fetchScoresSnapshot returns.
     */
    suspend fun setFavoriteGame(gameId: String, isFavorite: Boolean): Result<Unit>

    suspend fun submitCaddyFeedback(gameId: String, feedback: String, rating: Float): Result<Unit>

    /**
     * The same source choice as fetchSingleGame, but the game comes back as a GameSnapshot and may
     * be null.
     */
    suspend fun fetchSingleGameSnapshot(gameId: String, fromPin: Boolean): Result<GameSnapshot?>

    fun gameReference(gameObjectId: String): RoundModel

    suspend fun getCourse(courseId: String): Result<List<GameSnapshot>?>

    suspend fun linkUserAccount(gameObjectId: String, phoneId: String, playerIndex: Int): Result<Any?>

    suspend fun cancelLinkUserAccount(gameObjectId: String, phoneId: String): Result<Any>
}
