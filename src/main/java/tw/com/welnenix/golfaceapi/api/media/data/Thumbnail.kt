package tw.com.welnenix.golfaceapi.api.media.data

/**
 * Unlike the other types here, this one is not Serializable, so Java serialization cannot write
 * it.
 */
data class Thumbnail(
    val open: String,
    val close: String
)
