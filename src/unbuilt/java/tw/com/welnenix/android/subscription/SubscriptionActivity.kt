/*
 * Hosts the subscription screens. onCreate reads which page to show from the intent, puts either
 * the plans fragment or the management fragment into the content container, and then connects a
 * Play Billing client that is kept in SubscriptionViewModel. Purchase updates reach the view model
 * through a listener that holds this activity weakly. onDestroy ends the connection and clears the
 * client, so the next onCreate builds a new one.
 */
package tw.com.welnenix.android.subscription

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import subscriptionui.PurchaseResult
import subscriptionui.SubscriptionManagementFragment
import subscriptionui.SubscriptionPlansHolderFragment
import java.lang.ref.WeakReference
import tw.com.welnenix.android.R

class SubscriptionActivity : BaseActivity() {


    companion object {
        /**
         * Computed once, on first access, from TagProvider, and holds this class's fully qualified
         * name.
         */
        private val tag: String by lazy(TagProvider())
    }


    /**
     * Each lambda builds a one-off provider and invokes it; ViewModelLazy calls them only when
     * value is first read.
     */
    private val viewModelDelegate =
        ViewModelLazy(
            SubscriptionViewModel::class,
            { ViewModelStoreProvider(this).invoke() },
            { ViewModelFactoryProvider(this).invoke() }
        )

    private val viewModel get() = viewModelDelegate.value


    private fun connectBilling() {

        // A client still held by the view model is reused; only a missing one is built, with
        // purchasesListener receiving every purchase update.
        if (viewModel.billingClient == null) {
            viewModel.billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(purchasesListener).enablePendingPurchases()
                .build()
        }

        // Starts the connection on either path; BillingSetupListener ignores the setup result, so
        // nothing here waits for the connection to be ready.
        viewModel.billingClient?.startConnection(BillingSetupListener(this@SubscriptionActivity))

    }

    override fun onBackPressed() {

        super.onBackPressed()
        // Runs after super so the slide-out animation applies to the transition that super has
        // just started.
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_content)
        // A missing extra defaults to 1. For example, 2 opens SubscriptionManagementFragment,
        // while 1, 3 or any other value opens SubscriptionPlansHolderFragment.
        viewModel.retryCount = intent.getIntExtra("ARG_SUBSCRIPTION_PAGE", 1)

        val fragment: Fragment
        val tag: String

        when (viewModel.retryCount) {
            1 -> {
                fragment = SubscriptionPlansHolderFragment.newInstance(false)
                tag = SubscriptionPlansHolderFragment::class.java.name
            }
            2 -> {
                fragment = SubscriptionManagementFragment.newInstance()
                tag = SubscriptionManagementFragment::class.java.name
            }
            else -> {
                fragment = SubscriptionPlansHolderFragment.newInstance(false)
                tag = SubscriptionPlansHolderFragment::class.java.name
            }
        }

        // replace swaps out whatever fragment is in R.id.content, including one restored after
        // recreation; commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment, tag)
            .commitAllowingStateLoss()

        connectBilling()
    }


    /**
     * Lifecycle - onDestroy
     */
    override fun onDestroy() {

        // Ending and nulling the client means a recreated activity builds a fresh one in
        // connectBilling instead of reusing a closed connection.
        if (viewModel.billingClient != null) {
            viewModel.billingClient?.endConnection()
            viewModel.billingClient = null
        }
        super.onDestroy()
    }

    // Create listeners
    private class BillingSetupListener(activity: SubscriptionActivity) :
        BillingClientStateListener {

        /**
         * Held weakly so that a pending billing callback does not keep a destroyed activity alive.
         */
        private val activityRef = WeakReference(activity)

        // Called when the connection to Play Billing has been set up; the result is not used here.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
        }

        // Called when the Google Play service is disconnected.
        override fun onBillingServiceDisconnected() {}
    }

    // Receives the results of purchase flows started through the billing client.
    private var purchasesListener: PurchasesUpdatedListener =
        PurchasesUpdatedCallback(this@SubscriptionActivity)

    private class PurchasesUpdatedCallback(activity: SubscriptionActivity) : PurchasesUpdatedListener {

        private val activityRef = WeakReference(activity)

        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            val debugMessage = billingResult.debugMessage
            // Only OK with a non-null list counts as success. Each purchase goes to
            // acknowledgePurchase, and if the activity is gone partway through, the elvis return
            // leaves the whole method and skips the remaining purchases.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null
            ) {
                for (purchase in purchases) {
                    /*
                        Process the purchase, fulfill the purchase(grant entitlement) if needed.
                    */
                    (activityRef.get() ?: return).viewModel.acknowledgePurchase(purchase)
                }
                // A successful update posts nothing to purchaseLiveData; only errors other than a
                // user cancel post a PurchaseResult, carrying the response code and debug message.
                return
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                // Handle any other error codes.

                val purchaseResult = PurchaseResult(null, null, billingResult.responseCode, debugMessage)
                (activityRef.get() ?: return).viewModel.purchaseLiveData.value = purchaseResult

            }

        }

    }

}
