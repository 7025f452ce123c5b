/*
 * Wraps the three subscription calls on SubscriptionClient.instance so that callers always get an
 * ApiResult, whether the server reported an error, returned nothing, or the call threw. Each
 * method follows the same path: call the client, map a null response to Error, a response carrying
 * errorMsg to Failure with its statusCode, and any other response to Success. Any Throwable
 * becomes an Error that wraps an IOException. The class holds no state of its own, and the session
 * string goes straight through to the client.
 */
package app.subscription

import android.util.Log
import api.ApiResult
import api.SubscriptionClient
import java.io.IOException
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

class SubscriptionRepository {
    /**
     * The result is returned directly to the caller with no callback, so any thread handling
     * needed around the client call is the caller's concern.
     */
    fun checkSubscription(userSessionString: String): ApiResult {
        return try {
            val checkSubscriptionResponse =
                SubscriptionClient.instance.checkSubscription(userSessionString)
            if (checkSubscriptionResponse != null) {
                // A non-null errorMsg wins over the rest of the body and becomes a Failure
                // carrying the status code; only a response with no errorMsg counts as Success.
                checkSubscriptionResponse.errorMsg?.let { errorMsg ->
                    return ApiResult.Failure(
                        errorMsg,
                        checkSubscriptionResponse.statusCode
                    )
                } ?: return ApiResult.Success(checkSubscriptionResponse)
            } else {
                // A null response has no status code to report, so it is returned as Error rather
                // than Failure.
                return ApiResult.Error(IOException("Error checkSubscription in response = null"))
            }
        } catch (t: Throwable) {
            // Catching Throwable means even runtime exceptions and errors raised inside the client
            // end up as an Error, with the original throwable kept as the IOException's cause.
            t.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", t))
        }
    }

    fun getPlanList(userSessionString: String): ApiResult {
        return try {
            val getPlanListResponse =
                SubscriptionClient.instance.getPlanList(userSessionString)
            if (getPlanListResponse != null) {
                // Same rule as checkSubscription: errorMsg present means Failure, absent means
                // Success.
                getPlanListResponse.errorMsg?.let { errorMsg ->
                    return ApiResult.Failure(
                        errorMsg,
                        getPlanListResponse.statusCode
                    )
                } ?: return ApiResult.Success(getPlanListResponse)
            } else {
                return ApiResult.Error(IOException("Error getPlanList in response = null"))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ApiResult.Error(IOException("Error Throwable in", t))
        }
    }

    /**
     * Unlike the other two calls, this one also sends subscriptionData, and it logs both the
     * errorMsg and any caught throwable.
     */
    fun updateSubscription(userSessionString: String, subscriptionData: SubscriptionData): ApiResult {
        return try {
            val updateSubscriptionResponse =
                SubscriptionClient.instance.updateSubscription(userSessionString, subscriptionData)
            if (updateSubscriptionResponse != null) {
                val errorMsg = updateSubscriptionResponse.errorMsg
                // This log runs before the check, so a successful update is also logged, as
                // "errorMsg = null".
                Log.d("SubscriptionRepository", "errorMsg = $errorMsg")
                errorMsg?.let { msg ->
                    return ApiResult.Failure(
                        msg,
                        updateSubscriptionResponse.statusCode
                    )
                } ?: return ApiResult.Success(updateSubscriptionResponse)
            } else {
                return ApiResult.Error(IOException("Error updateAndroidSubscription in response = null"))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.d("SubscriptionRepository", "error: $t")
            ApiResult.Error(IOException("Error Throwable in", t))
        }
    }

}
