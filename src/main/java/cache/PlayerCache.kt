package cache

import androidx.collection.LruCache
import app.dto.BaseModel

/**
 * The team players last loaded for a member, kept under that member's player id so the team
 * screens can show them again without a query.
 */
class PlayerCache private constructor() : LruCache<String, List<Any?>>(MAX_ENTRIES) {

    fun putPlayers(key: String, players: List<*>?) {
        if (players != null) put(key, players.toList())
    }

    /** Puts [player] into the list under [key], in place of the entry with the same object id. */
    fun put(key: String, player: BaseModel) {
        val players = get(key).orEmpty().filterNot { (it as? BaseModel)?.objectId == player.objectId }
        put(key, players + player)
    }

    fun update(key: String, player: BaseModel) = put(key, player)

    companion object {
        private const val MAX_ENTRIES = 20
        private val instance = PlayerCache()

        @JvmStatic
        fun getInstance(): PlayerCache = instance
    }
}
