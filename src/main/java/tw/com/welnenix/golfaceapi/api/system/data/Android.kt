/*
 * Holds only a nullable forceUpdateVersion string for Android.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Android(
    val forceUpdateVersion: String?
) {
}
