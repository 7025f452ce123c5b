/*
 * Bridges callback-style callers to suspending swing endpoints: each public method launches a
 * coroutine on a supervised Main.immediate scope, calls one endpoint and either hands the Result
 * to a callback or logs a failure. Fetch and save report back through callbacks, while ruler and
 * title/note updates report nothing to the caller and leave failures only in the log. Because the
 * scope stays on the main dispatcher, callbacks run on the main thread after the endpoint call
 * resumes.
 */
package swing.data

import android.util.Log
import app.dto.SwingAngleRulerDto
import app.dto.SwingEditDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SwingEditViewModel(
    private val fetchSwingForEditEndpoint: FetchSwingDetailEndpoint,
    private val updateSwingAngleRulersEndpoint: SwingAngleRulersEndpoint,
    private val updateSwingTitleNoteEndpoint: SwingTitleNoteEndpoint,
    private val saveSwingRecordingEndpoint: SwingRecordingSink,
) {
    /** Supervised scope: a failing coroutine cancels only that launch's branch, never siblings. */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * On success the swing is passed with a null error; on failure null is passed with the error.
     */
    fun interface ResultCallback {
        fun onResult(swing: SwingEditDto?, error: Throwable?)
    }

    /**
     * saveSwingRecording also calls onError(null) when the save succeeds, so a null error means
     * success.
     */
    fun interface ErrorCallback {
        fun onError(error: Throwable?)
    }

    fun fetchSwingForEdit(swingId: String, callback: ResultCallback) {
        scope.launch {
            fetchSwingForEditEndpoint.fetchSwingDetail(swingId).let { result ->
                result.onSuccess { swing -> callback.onResult(swing, null) }
                result.onFailure { error -> callback.onResult(null, error) }
            }
        }
    }

    fun saveSwingRecording(
        title: String,
        direction: String,
        videoPath: String,
        callback: ErrorCallback,
    ) {
        scope.launch {
            saveSwingRecordingEndpoint.saveSwingRecording(title, direction, videoPath).let { result ->
                result.onSuccess { callback.onError(null) }
                result.onFailure { error -> callback.onError(error) }
            }
        }
    }

    fun updateSwingAngleRulers(swingId: String, rulers: List<SwingAngleRulerDto>) {
        scope.launch {
            // The failure branch logs ruler update failures under TAG.
            updateSwingAngleRulersEndpoint.updateSwingAngleRulers(swingId, rulers).onFailure { error ->
                Log.w(TAG, "Failed to update angle rulers for swing $swingId", error)
            }
        }
    }

    fun updateSwingTitleNote(swingId: String, title: String?, note: String?) {
        scope.launch {
            // A null title throws at title!! before the endpoint runs; only note may be null here.
            updateSwingTitleNoteEndpoint.updateSwingTitleNote(swingId, title!!, note).onFailure { error ->
                Log.w(TAG, "Failed to update title/note for swing $swingId", error)
            }
        }
    }

    private companion object {
        val TAG: String = SwingEditViewModel::class.java.name
    }
}
