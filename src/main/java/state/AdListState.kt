package state

import app.dto.VideoModel

/** The result of a list request: its data, or the error text when it failed. */
data class AdListState(
    val data: Any? = null,
    val error: String? = null,
) {
    /** The data when it is a list of ads (videos). */
    val ads: List<VideoModel>?
        get() = (data as? List<*>)?.filterIsInstance<VideoModel>()
}
