package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

/**
 * Serializable like the other types here, so an Ads that holds it can be written whole.
 */
data class Thumbnail(
    val open: String,
    val close: String
) : Serializable
