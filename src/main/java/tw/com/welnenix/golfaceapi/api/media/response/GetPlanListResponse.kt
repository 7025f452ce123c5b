/*
 * Pairs a required status with a nullable status code, nullable error text and a nullable
 * ArrayList of SubscriptionPlan entries.
 */
package tw.com.welnenix.golfaceapi.api.media.response

import java.util.ArrayList

import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan

data class GetPlanListResponse (
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: ArrayList<SubscriptionPlan>?
)
