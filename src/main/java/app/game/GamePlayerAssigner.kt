/*
 * Assigns a person to one of four player slots of a stored game, then saves the game, all on the
 * IO dispatcher. A non-blank phone is reduced to digits and looked up as a username. A match links
 * that user account; otherwise only the given name and the raw phone are stored. Errors come back
 * as a wrapped failure Result.
 */
package app.game

import com.parse.ParseUser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class GamePlayerAssigner(private val ioDispatcher: CoroutineDispatcher) : PlayerAssigner {

    override suspend fun assignPlayer(gameId: String, slot: Int, name: String, phone: String?): Result<Unit> = withContext(ioDispatcher) {
        // Slots outside 0..3 leave the game untouched and still report success.
        if (slot !in 0..3) return@withContext Result.success(Unit)
        try {
            val game = GameModel.getQuery().get(gameId)
            val user = phone?.takeIf { it.isNotBlank() }?.let { findUserByPhone(it) }
            if (user != null) {
                game.setPlayer(slot, user)
                val realName = user.realName ?: ""
                // The account's real name wins, and the given name is used only when the real name
                // is absent or blank.
                game.setPlayerName(slot, if (realName.isBlank()) name else realName)
                game.setPlayerContact(slot, user.username)
            } else {
                game.setPlayer(slot, null)
                game.setPlayerName(slot, name)
                game.setPlayerContact(slot, phone ?: "")
            }
            game.save()
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of reporting a failure.
            if (e is CancellationException) throw e
            Result.failure(ScoringException.WrappedScoringException(e))
        }
    }

    private fun findUserByPhone(phone: String): UserModel? {
        // Any query error yields null, so the caller falls back to storing the name and phone.
        return runCatching {
            val digits = phone.filter { it.isDigit() }
            // Turn the 886 country code into the local leading 0
            val taiwanDigits = if (digits.startsWith("886")) "0" + digits.removePrefix("886") else digits
            if (taiwanDigits.isNotEmpty()) {
                ParseUser.getQuery().run {
                    whereEqualTo("username", taiwanDigits)
                    setLimit(1)
                }.find().firstOrNull() as? UserModel
            } else null
        }.getOrNull()
    }
}
