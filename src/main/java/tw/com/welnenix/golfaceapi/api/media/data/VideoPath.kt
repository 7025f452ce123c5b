/*
 * Groups seven nullable path strings for one video, any of which may be absent, and is
 * Serializable as a whole.
 */
package tw.com.welnenix.golfaceapi.api.media.data

import java.io.Serializable

data class VideoPath (
    val front: String?,
    val back: String?,
    val side: String?,
    val frontNormal: String?,
    val backNormal: String?,
    val sideNormal: String?,
    val first: String?
) : Serializable {

    /**
     * Compile-time constants for status, pay type and video type, reachable without an instance.
     */
    companion object {
        //  video status
        const val STATUS_ONSALE = "SALE"

        // pay type
        const val PAY_TYPE_FREE = "FREE"
        const val PAY_TYPE_SUBSCRIBE = "SUBSCRIBE"

        //  video type
        const val TYPE_GENERAL = "GENERAL"
        const val TYPE_3D = "3D"
    }
}
