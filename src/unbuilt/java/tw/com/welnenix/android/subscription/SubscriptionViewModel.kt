/*
 * Connects a subscription repository with the Play Billing client for one screen. The three
 * repository loads each run on the IO dispatcher: they post Loading, then post the result into
 * their own LiveData and Success or Error into the shared network state. The billing helpers query
 * owned subscription purchases, start a purchase for one product ID, and acknowledge completed
 * purchases. They all act through billingClient, which a caller must assign first; while it is
 * null they do nothing, and their callbacks are never invoked.
 */
package tw.com.welnenix.android.subscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.CourseListResult
import network.ApiState
import network.RepositoryResult
import repository.PurchaseResult
import repository.SubscriptionApi
import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

class SubscriptionViewModel(private val repository: SubscriptionApi): ViewModel() {

    /**
     * Shared by every repository load, so an observer cannot tell from this value alone which
     * request it refers to.
     */
    private val apiNetworkStateSource by lazy { MutableLiveData<ApiState>()  }
    val apiNetworkState: LiveData<ApiState> = get_apiNetworkState()
    private fun get_apiNetworkState() = apiNetworkStateSource

    private val planListSource by lazy { MutableLiveData<CourseListResult>() }
    private val planList: LiveData<CourseListResult> = createPlanListState()
    private fun createPlanListState() = planListSource

    private val subscriptionSource by lazy { MutableLiveData<CourseListResult>() }
    private val subscriptionState: LiveData<CourseListResult> = createSubscriptionState()
    private fun createSubscriptionState() = subscriptionSource

    /**
     * Holds the result of submitSubscription, including the failure case, which has null data and
     * the error text.
     */
    private val productSource by lazy { MutableLiveData<CourseListResult>() }
    private val productState: LiveData<CourseListResult> = createProductState()
    private fun createProductState() = productSource

    private val purchaseSource by lazy { MutableLiveData<PurchaseResult>() }

    var subscribed = false
    var retryCount = 0
    /**
     * Assigned from outside. Every billing call below goes through a safe call on it.
     */
    var billingClient: BillingClient? = null

    companion object {
        private val classNameLazy by lazy { SubscriptionViewModel::class.java.name }
        private fun getClassName(): String = classNameLazy
    }

    /**
     * Uses postValue, so it is safe to call from the IO coroutines. Loading followed quickly by
     * Success may reach observers as a single Success, because LiveData keeps only the latest
     * posted value.
     */
    private fun setNetworkState(state: ApiState) {
        get_apiNetworkState().postValue(state)
    }

    /**
     * Reports the outcome through productState and apiNetworkState rather than through
     * subscriptionState.
     */
    fun submitSubscription(userSession: String, subscriptionData: SubscriptionData) {
        getClassName()
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            val result = repository.updateSubscription(userSession, subscriptionData)
            if (result is RepositoryResult.SuccessResult) {
                productSource.postValue(CourseListResult(result.data))
                setNetworkState(ApiState.Success)
            } else {
                productSource.postValue(CourseListResult(null, result.toString()))
                setNetworkState(ApiState.Error(result.toString(), result.code))
            }
        }
    }

    /**
     * Unlike submitSubscription, a failure here leaves subscriptionState at its previous value and
     * only posts an Error.
     */
    fun loadSubscription(userSession: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            val result = repository.fetchSubscription(userSession)
            if (result is RepositoryResult.SuccessResult) {
                subscriptionSource.postValue(CourseListResult(result.data))
                setNetworkState(ApiState.Success)
            } else {
                setNetworkState(ApiState.Error(result.toString(), result.code))
            }
        }
    }

    fun getSubscriptionStateValue() = subscriptionState

    fun loadPlanList(userSession: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)
            val result = repository.fetchPlanList(userSession)
            if (result is RepositoryResult.SuccessResult) {
                planListSource.postValue(CourseListResult(result.data))
                setNetworkState(ApiState.Success)
            } else {
                setNetworkState(ApiState.Error(result.toString(), result.code))
            }
        }
    }

    fun getPlanListStateValue() = planList

    /**
     * Reads the value synchronously. It stays null until a posted plan list has been delivered on
     * the main thread. It expects the stored data to be a GetPlanListResponse.
     */
    fun getPlans(): ArrayList<SubscriptionPlan>? {
        val currentState = planList.value ?: return null
        return (currentState.data as GetPlanListResponse).getResponse()
    }

    /**
     * Answers whether the user already owns a subscription matching the clicked plan type. A null
     * type or null plan list answers false without asking the billing client.
     */
    fun queryPurchasedPlanType(clickedType: String?, planList: ArrayList<SubscriptionPlan>?, callback: (Boolean) -> Unit) {
        getClassName()
        "clickedType = $clickedType"
        if(clickedType == null || planList == null) {
            callback(false)
            return
        }
        billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build()) { billingResult, purchaseHistoryList ->
            checkPurchasedPlan(callback, planList, clickedType, billingResult, purchaseHistoryList)
        }
    }

    /**
     * True when the subscription has been set not to renew at the end of its current period.
     */
    fun isNotAutoRenewing(purchase: Purchase) = !purchase.isAutoRenewing

    /**
     * Hands the callback the first owned subscription purchase that includes productId, or null.
     */
    fun queryProductPurchase(productId: String, callback: (Purchase?) -> Unit) {
        billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build()) { billingResult, purchaseHistoryList ->
            findPurchaseForProduct(productId, callback, billingResult, purchaseHistoryList)
        }
    }

    private fun checkPurchasedPlan(callback: (Boolean) -> Unit, planList: ArrayList<SubscriptionPlan>, clickedType: String, billingResult: BillingResult, purchases: List<Purchase>) {
        // Only a zero response code is treated as a usable result. Any other code answers false.
        if (billingResult.responseCode == 0) {
            var isSameType = false
            // A match needs a purchase whose SKUs include the code of a plan of the clicked type
            // or of type MIX. For example, with clickedType "A", plans {A, x}, {MIX, y}, {B, z},
            // and a purchase with SKUs [z], the answer is false; with [y] it is true.
            purchases.forEach { purchase ->
                planList.forEach { plan ->
                    // "MIX" plans match every clicked type
                    if (plan.getType() == clickedType || plan.getType() == "MIX") {
                        val code = plan.getCode()
                        getClassName()
                        "sale item code = $code"
                        if (purchase.skus.contains(code)) {
                            isSameType = true
                        }
                    }
                }
            }

            callback(isSameType)
        } else {
            "Failed to query purchases. Response code: ${billingResult.responseCode}"
            callback(false)
        }
    }

    private fun findPurchaseForProduct(
        productId: String,
        callback: (Purchase?) -> Unit,
        billingResult: BillingResult,
        purchaseHistoryList: List<Purchase>
    ) {
        if (billingResult.responseCode == 0) {
            // find returns the first matching purchase in list order. If nothing matches, the
            // callback gets null, just as it does for a failed query.
            val purchase = purchaseHistoryList.find { record ->
                record.skus.contains(productId)
            }

            callback(purchase)
        } else {
            "Failed to query purchases. Response code: ${billingResult.responseCode}"
            callback(null)
        }
    }

    /**
     * Looks up the subscription details for productId and starts the billing flow with them. If
     * the lookup returns nothing, no flow is launched.
     */
    fun launchPurchaseFlow(activity: android.app.Activity, productId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var detail: SkuDetailsResult? = null
            val skuList = arrayListOf(productId)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList)
                .setType("subs")
            detail = billingClient?.let {
                it.querySkuDetails(
                    params.build()
                )
            }
            getClassName()
            "detail = $detail"
            val skuDetailsList = detail?.skuDetailsList
            // Only the first entry is used, since the query asked for a single SKU.
            val skuDetails: SkuDetails? = if(!skuDetailsList.isNullOrEmpty()) skuDetailsList[0] else null
            if(skuDetails != null) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                billingClient?.launchBillingFlow(activity, flowParams)
            }
        }
    }

    fun getPurchaseLiveData() = purchaseSource

    fun getProductStateValue() = productState

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged. Pending or already
     * acknowledged purchases post nothing.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        viewModelScope.launch(Dispatchers.IO) {
            if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if(!purchase.isAcknowledged) {
                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                    // The suspend acknowledgePurchase call finishes before the results below are
                    // posted. Its BillingResult is not inspected.
                    billingClient?.let {
                        it.acknowledgePurchase(
                            acknowledgeParams.build()
                        )
                    }

                    // Posts one PurchaseResult for each SKU in the purchase. Since these are
                    // postValue calls, observers may see only the last one.
                    purchase.skus.forEach { productId ->
                        val result = PurchaseResult(productId, purchase, null, null)
                        purchaseSource.postValue(result)
                    }
                }
            }
        }
    }
}
