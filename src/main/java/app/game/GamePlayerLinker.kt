package app.game

import com.parse.ParseUser
import app.game.ScoringException.WrappedScoringException
import java.util.concurrent.CancellationException
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Adds a player to the first empty slot of a game: a free-text name, or a Parse
 * user whose username matches the given phone number when one exists.
 */
class GamePlayerLinker(private val io: CoroutineDispatcher) : AddScoreInputPlayer {

    override suspend fun addPlayer(gameId: String, name: String, phoneNumber: String?): Result<Unit> =
        withContext(io) {
            try {
                val round = GameModel.getQuery().get(gameId) as GameModel
                // First empty slot: no linked player and no guest name.
                val index = (0 until GAME_PLAYER_COUNT).firstOrNull { i ->
                    round.getPlayer(i) == null && round.getPlayerNickname(i).isNullOrEmpty()
                } ?: return@withContext Result.success(Unit) // every slot is taken

                // A blank phone number skips the lookup and is not stored as a contact.
                val linkedUser = phoneNumber?.takeIf { it.isNotBlank() }
                    ?.let { findUserByPhone(it) }

                if (linkedUser != null) {
                    // For a linked user the contact becomes the username, so the stored value is
                    // the normalized digits, not the raw input.
                    round.setPlayer(index, linkedUser)
                    round.setPlayerName(
                        index,
                        linkedUser.realName?.takeIf { it.isNotBlank() } ?: name,
                    )
                    round.setPlayerContact(index, linkedUser.username)
                } else {
                    round.setPlayerName(index, name)
                    if (!phoneNumber.isNullOrBlank()) round.setPlayerContact(index, phoneNumber)
                }
                round.save()
                Result.success(Unit)
            } catch (e: Exception) {
                // Cancellation is rethrown so coroutine cancellation is not reported as a failed
                // add.
                if (e is CancellationException) throw e
                Result.failure(WrappedScoringException(e))
            }
        }

    /**
     * Exact-match lookup: the phone number's digits must equal a Parse username.
     * A leading 886 country code is replaced by a 0 first.
     */
    private fun findUserByPhone(phoneNumber: String): UserModel? = runCatching {
        val digits = phoneNumber.filter { it.isDigit() }.let {
            // For example, "+886 912-345-678" becomes "0912345678".
            if (it.startsWith("886")) "0" + it.removePrefix("886") else it
        }
        if (digits.isEmpty()) null else {
            val query = ParseUser.getQuery()?.apply {
                whereEqualTo("username", digits)
                setLimit(1)
            }
            // Any lookup error yields null via runCatching, so the player is added as a guest
            // instead of failing.
            query?.find()?.firstOrNull() as? UserModel
        }
    }.getOrNull()

    private companion object {
        const val GAME_PLAYER_COUNT = 4
    }
}
