package cache

import androidx.collection.LruCache
import app.dto.BaseModel

/** The handicap rows last loaded for a team, kept under the viewing member's player id. */
class HandicapCache private constructor() : LruCache<String, List<Any?>>(MAX_ENTRIES) {

    fun putHandicap(key: String, handicap: Any?) {
        // Appends to the existing list; a new key starts from empty, and null rows are kept.
        put(key, get(key).orEmpty() + handicap)
    }

    /** Drops the rows of [removed] (matched by object id) from the list under [key]. */
    fun removeHandicaps(key: String, removed: List<*>?) {
        val ids = removed.orEmpty().mapNotNull { (it as? BaseModel)?.objectId }.toSet()
        val rows = get(key) ?: return
        // Rows with no object id stay, since null is never in ids.
        put(key, rows.filterNot { (it as? BaseModel)?.objectId in ids })
    }

    companion object {
        private const val MAX_ENTRIES = 20
        private val instance = HandicapCache()

        @JvmStatic
        fun getInstance(): HandicapCache = instance
    }
}
