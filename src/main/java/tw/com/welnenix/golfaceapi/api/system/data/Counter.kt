/*
 * Holds two nullable Int counts, for events and notifications, compared by value.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Counter(
    val event: Int?,
    val notification: Int?
)
