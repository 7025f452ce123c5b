/*
 * Pairs a keyword with a type label, both plain strings.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class VideoKeyword (
    val type:String,
    val keyword:String
):Serializable
