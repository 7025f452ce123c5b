package tw.com.welnenix.golfaceapi.api.media.response

import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

/**
 * Subscription data for GPS and media
 */
data class CheckSubscriptionData (
    val gps: SubscriptionData?,
    val media: SubscriptionData?
)
