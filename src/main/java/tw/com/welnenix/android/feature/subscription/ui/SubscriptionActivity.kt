/*
 * Hosts a single subscription screen chosen by an intent extra and owns the Play Billing
 * connection that its fragments share through BillingViewModel. onCreate picks the fragment, puts
 * it in layoutMainWrapper and then connects billing, creating the BillingClient only if the view
 * model holds none. onDestroy ends and clears that client. Purchase results arrive in
 * PurchasesListener: successful purchases go to the view model for acknowledgement, and other
 * errors are posted as BillingError on billingEventsLiveData. Both listeners reach the activity
 * only through weak references.
 */
package tw.com.welnenix.android.feature.subscription.ui

import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import billing.BillingError
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import tw.com.welnenix.android.R
import app.subscription2.BillingViewModel

@AndroidEntryPoint
class SubscriptionActivity : HiltSubscriptionActivity() {
    private val viewModel by viewModels<BillingViewModel>()
    /**
     * Registered on the BillingClient in connectBilling, so every purchase update for this client
     * arrives here.
     */
    private var billingListener: PurchasesUpdatedListener = PurchasesListener(this)

    companion object {
        // Lazy so the nested static listener classes can log with the activity class name without
        // holding an instance.
        private val CLASS_NAME by lazy { SubscriptionActivity::class.java.name }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)

        // A missing extra defaults to 1; the value is stored in the view model before it picks the
        // fragment.
        val planId = intent.getIntExtra("ARG_SUBSCRIPTION_PAGE", 1)
        viewModel.retryCount = planId
        val fragment: Fragment
        val tag: String
        // Example: 2 shows SubscriptionListFragment; 1, 0 or 3 all show SubscriptionPlanFragment
        // with false.
        when (viewModel.retryCount) {
            1 -> {
                tag = SubscriptionPlanFragment::class.java.name
                fragment = SubscriptionPlanFragment.newInstance(false)
            }

            2 -> {
                tag = SubscriptionListFragment::class.java.name
                fragment = SubscriptionListFragment.newInstance()
            }

            else -> {
                tag = SubscriptionPlanFragment::class.java.name
                fragment = SubscriptionPlanFragment.newInstance(false)
            }
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.layoutMainWrapper, fragment, tag)
            // Commits even if state was already saved, accepting that this transaction may be lost
            // on restore.
            commitAllowingStateLoss()
        }
        connectBilling()
    }

    override fun onDestroy() {
        // The view model outlives a configuration change, but the client is ended here anyway, so
        // the next onCreate builds a fresh one.
        if (viewModel.billingClient != null) {
            viewModel.billingClient?.endConnection()
            viewModel.billingClient = null
        }
        super.onDestroy()
    }

    private fun connectBilling() {
        if (viewModel.billingClient == null) {
            viewModel.billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(billingListener)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .build()
        }
        // startConnection runs on every call, whether the client was just built or reused.
        viewModel.billingClient?.startConnection(WeakActivityBillingListener(this))
    }

    private class WeakActivityBillingListener(activity: SubscriptionActivity) : BillingClientStateListener {
        private val activityRef = WeakReference(activity)

        override fun onBillingSetupFinished(billingResult: BillingResult) {
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    private class PurchasesListener(activity: SubscriptionActivity) : PurchasesUpdatedListener {

        /**
         * If the activity has been collected, the safe calls below drop the update without
         * acknowledging or reporting it.
         */
        private val activityRef = WeakReference(activity)

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: List<Purchase>?,
        ) {
            when {
                // An OK result with a null purchase list fails this test and falls to the else
                // branch, where it is posted as a BillingError carrying the OK code.
                billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                    for (purchase in purchases) {
                        Log.d(CLASS_NAME, "RESPONSE_OK Purchase ready to be acknowledged")
                        activityRef.get()?.viewModel?.acknowledgePurchase(purchase)
                    }
                }

                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.d(CLASS_NAME, "RESPONSE_USER_CANCELED")
                }

                else -> {
                    // Handle any other error codes
                    Log.d(CLASS_NAME, "BillingResponseCode Error! ${billingResult.responseCode}")
                    val error = BillingError(
                        null,
                        null,
                        billingResult.responseCode,
                        billingResult.debugMessage
                    )
                    // setValue, unlike postValue, notifies active observers immediately and must
                    // be called on the main thread.
                    activityRef.get()?.viewModel?.billingEventsLiveData?.setValue(error)
                }
            }
        }
    }
}
