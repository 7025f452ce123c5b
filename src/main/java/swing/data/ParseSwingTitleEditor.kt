/*
 * Renames a swing by casting the record to SwingEntity, setting its title and saving it
 * synchronously on io; ParseException becomes WrappedSwingException.
 */
package swing.data

import com.parse.ParseException
import app.dto.SwingRecord
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

class ParseSwingTitleEditor(
    private val io: CoroutineDispatcher,
) : SwingTitleEditor {

    override suspend fun updateSwingTitle(title: String, record: SwingRecord?): Result<Unit> =
        withContext(io) {
            try {
                // A null record or one that is not a SwingEntity throws at this cast, and the
                // catch below does not handle it.
                val entity = record as SwingEntity
                entity.swingTitle = title
                entity.save()
                Result.success(Unit)
            } catch (e: ParseException) {
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }
}
