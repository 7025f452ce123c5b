/*
 * Both public updates go through one private helper. It switches to the given dispatcher, loads
 * the swing by id from the local pin, lets the caller's lambda change it, and saves it. A
 * ParseException from the load or the save comes back as a failed Result instead of being thrown.
 */
package swing.data

import app.dto.SwingAngleRulerDto
import com.parse.ParseException
import com.parse.ParseQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

/**
 * Saves a pinned swing's angle rulers and its title and note: the swing is read from the "MySwings"
 * pin that SwingCacheWriter writes, changed and saved.
 */
class ParseSwingEditor(
    private val io: CoroutineDispatcher,
) : SwingAngleRulersEndpoint, SwingTitleNoteEndpoint {

    override suspend fun updateSwingAngleRulers(swingId: String, rulers: List<SwingAngleRulerDto>): Result<Unit> =
        update(swingId) { swing ->
            val array = SwingEntity.AngleRulerArray()
            // Each DTO supplies the three nodes, and the fourth argument is always null. An empty
            // list stores an empty array.
            rulers.forEach { array.addAngleRuler(SwingEntity.AngleRuler(it.node1, it.node2, it.node3, null)) }
            // The new array replaces the swing's rulers as a whole rather than adding to them.
            swing.putAngleRulers(array)
        }

    override suspend fun updateSwingTitleNote(swingId: String, title: String, note: String?): Result<Unit> =
        update(swingId) { swing ->
            swing.swingTitle = title
            // A null note is stored as an empty string.
            swing.swingNote = note ?: ""
        }

    private suspend fun update(swingId: String, change: (SwingEntity) -> Unit): Result<Unit> =
        withContext(io) {
            try {
                // ParseQuery.get throws ParseException when no pinned swing has this id, so a
                // missing swing becomes a failure.
                val swing = ParseQuery.getQuery(SwingEntity::class.java).fromPin("MySwings").get(swingId)
                change(swing)
                // The blocking save is the reason the helper runs inside withContext(io).
                swing.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                // Only ParseException is caught. Any other exception from the change or the save
                // propagates to the caller.
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }
}
