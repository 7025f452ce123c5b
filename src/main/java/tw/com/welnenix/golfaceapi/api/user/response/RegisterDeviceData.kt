/*
 * Carries a single nullable updatedAt value, kept as a string rather than a parsed time.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class RegisterDeviceData (val updatedAt : String?)
