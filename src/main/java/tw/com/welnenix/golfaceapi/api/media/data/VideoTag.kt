/*
 * Holds a label's text, colour and background as three non-null strings.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class VideoTag (
    val labelColor: String,
    val labelText: String,
    val labelBG: String
) : Serializable
