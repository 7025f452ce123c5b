package billing

import com.android.billingclient.api.Purchase

/**
 * What the billing flow reports to the subscription screens: the product and purchase of an
 * acknowledged purchase, or the billing response code and message of a failed one.
 */
data class BillingError(
    val productId: String?,
    val purchase: Purchase?,
    val responseCode: Int?,
    val message: String?,
)
