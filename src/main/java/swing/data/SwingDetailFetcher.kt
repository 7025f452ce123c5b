/*
 * Reads one swing by object id from the "MySwings" local pin on the injected dispatcher and maps
 * its title, note and angle rulers into a SwingEditDto. Only swings pinned earlier under that
 * label, as SwingCacheWriter does, can be found.
 */
package swing.data

import com.parse.ParseException
import com.parse.ParseQuery
import app.dto.SwingAngleRulerDto
import app.dto.SwingEditDto
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity

// Loads a pinned swing's title, note and angle rulers from local storage.
class SwingDetailFetcher(
    private val io: CoroutineDispatcher,
) : FetchSwingDetailEndpoint {

    override suspend fun fetchSwingDetail(swingVideoId: String): Result<SwingEditDto> =
        withContext(io) {
            try {
                val query: ParseQuery<SwingEntity> = ParseQuery.getQuery(SwingEntity::class.java)
                query.fromPin("MySwings")
                // When no pinned object has this id, this throws ParseException, which becomes a
                // failed Result below.
                val swing = query.get(swingVideoId)

                val angleRuler = swing.angleRulerArray
                val rulers = angleRuler?.rulers
                // A missing ruler array and a missing rulers list both give an empty list.
                // Otherwise each ruler maps in order, so three rulers give three DTOs with the
                // same node values.
                val angleRulers = if (angleRuler != null && rulers != null) {
                    rulers.map { ruler ->
                        SwingAngleRulerDto(
                            node1 = ruler.node1,
                            node2 = ruler.node2,
                            node3 = ruler.node3,
                        )
                    }
                } else {
                    emptyList()
                }

                Result.success(
                    SwingEditDto(
                        title = swing.swingTitle,
                        note = swing.swingNote,
                        rulers = angleRulers,
                    )
                )
            } catch (e: ParseException) {
                // Only ParseException becomes a Result; any other exception reaches the caller.
                Result.failure(SwingException.WrappedSwingException(e))
            }
        }
}
