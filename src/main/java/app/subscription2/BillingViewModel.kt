/*
 * Connects Google Play Billing with the app's backend subscription API. On the Play side, purchase
 * queries report back through callbacks, launchPurchaseFlow looks up product details before
 * starting the billing flow, and acknowledgePurchase posts one BillingError event per product. On
 * the backend side, three methods call the repository on the IO dispatcher. Each posts its result
 * to its own LiveData and reports loading, idle or error through apiNetworkState. billingClient
 * must be assigned from outside first. While it is null, the billing calls do nothing and their
 * callbacks are never invoked.
 */
package app.subscription2

import state.AdListState

import app.subscription.SubscriptionRepository

import android.app.Activity
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails

import api.ApiResult
import network.NetworkState

import billing.BillingError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

class BillingViewModel(private val repository: SubscriptionRepository) : ViewModel() {

    /**
     * Written only through setNetworkState with postValue, so background coroutines can update it.
     */
    private val _apiNetworkState by lazy { MutableLiveData<NetworkState>() }

    val apiNetworkState: LiveData<NetworkState> = _apiNetworkState

    /* Public BillingClient */
    var billingClient: BillingClient? = null
    var isConnected: Boolean = false
    var retryCount: Int = 0

    // Backing LiveData for the subscription status, the plan list and the subscribe result
    private val queryResult by lazy { MutableLiveData<AdListState>() }
    /**
     * Holds the plan list posted by refreshSubscriptionData; getPlanList reads it back.
     */
    private val queryResult2 by lazy { MutableLiveData<AdListState>() }
    private val subscribeResult by lazy { MutableLiveData<AdListState>() }

    val subscriptionStatusLiveData: LiveData<AdListState> = queryResult
    val subscribeStatusLiveData: LiveData<AdListState> = subscribeResult
    val subscriptionListLiveData: LiveData<AdListState> = queryResult2

    /**
     * Returns null until refreshSubscriptionData has posted a success. Its data is assumed to be a
     * GetPlanListResponse, because that method is the only writer of this LiveData. Since
     * postValue is asynchronous, a call made right after a refresh may still see the older value.
     */
    fun getPlanList(): ArrayList<SubscriptionPlan>? {

        return if (subscriptionListLiveData.value == null) null
        else (subscriptionListLiveData.value!!.data as GetPlanListResponse).response
    }


    /**
     * Queries every subscription purchase the client knows of. The callback gets the first
     * purchase whose product list contains productId, or null.
     */
    fun queryPurchases(productId: String, callback: (Purchase?) -> Unit) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            handlePurchaseQuery(productId, callback, billingResult, purchases)
        }
    }

    private fun handlePurchaseQuery(
        productId: String,
        callback: (Purchase?) -> Unit,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // One purchase can cover several products, so the match is a membership test on the
            // list, not an equality check.
            val purchase = purchases.find { productId in it.products }
            callback(purchase)
        } else {
            Log.d("BillingViewModel", "Failed to query purchases. Response code: ${billingResult.responseCode}")
            // A failed query also yields null, so callers cannot tell it apart from "no such
            // purchase".
            callback(null)
        }
    }

    /**
     * Each event carries only the product and purchase, with responseCode and message left null.
     */
    val billingEventsLiveData: MutableLiveData<BillingError> by lazy {
        MutableLiveData<BillingError>()
    }

    /**
     * Runs on IO because the acknowledgePurchase extension used here is a suspending call.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only purchased and not yet acknowledged purchases are handled
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) {
                // Pending purchases and purchases that are already acknowledged are neither
                // acknowledged nor reported.
                return@launch
            }

            // Build the acknowledgment parameters
            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            // Acknowledge the purchase through the billing client
            billingClient?.let { client ->
                client.acknowledgePurchase(acknowledgeParams.build())
            }

            // A purchase with two products posts two events. If both are posted before the main
            // thread dispatches, LiveData keeps only the last, so an observer may see just one.
            for (product in purchase.products) {
                val billingError = BillingError(
                    productId = product,
                    purchase = purchase,
                    responseCode = null,
                    message = null
                )
                billingEventsLiveData.postValue(billingError)
            }
        }
    }

    /**
     * The result depends only on isAutoRenewing. A subscription that no longer renews gives true
     * and a renewing one gives false, and the acknowledgement flag is never read.
     */
    fun isUnacknowledged(purchase: Purchase): Boolean {
        return !purchase.isAutoRenewing
    }

    fun launchPurchaseFlow(activity: Activity, productId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()

            // With no client, detailsResult is null and the flow ends in the error log below.
            val detailsResult = billingClient?.let { client ->
                client.queryProductDetails(queryProductDetailsParams)
            }

            Log.i(TAG, "detailsResult = $detailsResult")
            // Takes the first product returned and the first offer of that product, so the order
            // of offers decides which one is bought.
            val productDetails = detailsResult?.productDetailsList?.firstOrNull()
            val offerToken = productDetails
                ?.subscriptionOfferDetails
                ?.firstOrNull()
                ?.offerToken
            if (productDetails != null && offerToken != null) {
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                billingClient?.launchBillingFlow(activity, billingFlowParams)
            } else {
                Log.e(TAG, "makePurchase: no productDetails or offerToken for $productId")
            }
        }
    }

    fun checkSubscriptionStatus(
        clickedType: String?,
        subscriptionList: ArrayList<SubscriptionPlan>?,
        callback: (Boolean) -> Unit
    ) {
        Log.i(TAG, "clickedType = $clickedType")
        // Missing input answers false at once, synchronously, without querying Play.
        if (clickedType == null || subscriptionList == null) {
            callback(false)
            return
        }

        // start to query
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            onSubscriptionQueried(callback, subscriptionList, clickedType, billingResult, purchases)
        }
    }

    private fun onSubscriptionQueried(
        callback: (Boolean) -> Unit,
        subscriptionList: ArrayList<SubscriptionPlan>,
        clickedType: String,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            /* Now check the status of the purchased subscriptions */
            var isBought = false
            // A plan of the clicked type or of the "MIX" type counts when any purchase contains its code
            for (purchase in purchases) {
                for (item in subscriptionList) {
                    when (item.type) {
                        // Example: clickedType "VIDEO", plans {VIDEO, code a}, {MIX, code b} and
                        // {X, code c}. A purchase with products [b] gives true, and one with only
                        // [c] gives false.
                        clickedType, "MIX" -> {
                            val saleItemCode = item.code
                            Log.i(TAG, "sale item code = $saleItemCode")
                            if (saleItemCode in purchase.products) {
                                // The loops keep running after a hit; the result stays true either
                                // way.
                                isBought = true
                            }
                        }
                    }
                }
            }

            callback(isBought)
        } else {
            Log.d("BillingViewModel", "Failed to query purchases. Response code: ${billingResult.responseCode}")
            callback(false)
        }
    }

    private fun setNetworkState(state: NetworkState) {
        _apiNetworkState.postValue(state)
    }

    /**
     * Posts Loading first. On success it posts the data and then Idle. On failure it posts only
     * Error, so subscriptionStatusLiveData keeps its previous value.
     */
    fun fetchSubscriptionStatus(userSession: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            when (val result = repository.checkSubscription(userSession)) {
                is ApiResult.Success -> {
                    queryResult.postValue(AdListState(data = result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    // The message comes from the result's toString and the code from its
                    // errorCode.
                    setNetworkState(NetworkState.Error(
                        result.toString(),
                        result.errorCode
                    ))
                }
            }
        }
    }

    /**
     * A success here is what getPlanList later reads from subscriptionListLiveData.
     */
    fun refreshSubscriptionData(userSession: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            when (val result = repository.getPlanList(userSession)) {
                is ApiResult.Success -> {
                    queryResult2.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    setNetworkState(NetworkState.Error(
                        result.toString(),
                        result.errorCode
                    ))
                }
            }
        }
    }

    /**
     * Unlike the other two backend calls, a failure is also posted to subscribeStatusLiveData as
     * an error string, so observers of that LiveData see both outcomes.
     */
    fun subscribe(userSession: String, subscriptionData: SubscriptionData) {
        Log.i(TAG, "subscribe")
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(NetworkState.Loading)
            when (val result = repository.updateSubscription(userSession, subscriptionData)) {
                is ApiResult.Success -> {
                    subscribeResult.postValue(AdListState(result.data))
                    setNetworkState(NetworkState.Idle)
                }
                else -> {
                    subscribeResult.postValue(AdListState(error = result.toString()))
                    setNetworkState(NetworkState.Error(
                        result.toString(),
                        result.errorCode
                    ))
                }
            }
        }
    }

    companion object {
        /**
         * Fully qualified class name, created on first use and shared by all log calls here.
         */
        private val TAG by lazy { BillingViewModel::class.java.name }
    }
}
