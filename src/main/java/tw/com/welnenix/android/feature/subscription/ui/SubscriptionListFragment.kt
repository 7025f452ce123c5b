/*
 * Shows the user's subscription records in a swipe-to-refresh list, using the BillingViewModel it
 * shares with the host activity. On resume it does one of two things. If the primary action set
 * isConnected, it queries Play purchases for the two stored plan codes and submits unacknowledged
 * ones. Otherwise it requests the server status, whose response updates Preferences and refills
 * the adapter. The tertiary action confirms through a dialog and then runs a GPS trial time sync;
 * its callbacks stop the spinner, and on trial expiry they recheck status. The binding exists only
 * between onCreateView and onDestroyView, so asynchronous callbacks test _binding first.
 */
package tw.com.welnenix.android.feature.subscription.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.subscription3.SubscriptionAdapter
import analytics.Analytics
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.Purchase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.RefreshRecyclerBinding
import java.util.Date
import network.NetworkState
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionResponse
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.SubscriptionDataBuilder
import app.golf.ui.TrialTimeSync
import app.subscription2.BillingViewModel

@AndroidEntryPoint
class SubscriptionListFragment : HiltSubscriptionFragment() {

    companion object {
        private val TAG by lazy { SubscriptionListFragment::class.java.name }

        fun newInstance(): SubscriptionListFragment {
            return SubscriptionListFragment()
        }
    }

    /**
     * Non-null only while the view exists; requireBinding throws outside that window.
     */
    private var _binding: RefreshRecyclerBinding? = null
    /**
     * Scoped to the activity, so this is the same instance that holds the activity's
     * BillingClient.
     */
    private val viewModel by activityViewModels<BillingViewModel>()
    /**
     * Must be assigned before initView runs, or Kotlin throws UninitializedPropertyAccessException
     * on first access.
     */
    lateinit var adapter: SubscriptionAdapter

    private val adapterListener = object : SubscriptionAdapter.SubscriptionAdapterListener {
        override fun onSecondaryAction() {
            val planFragment = SubscriptionPlanFragment.newInstance(true)
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_bottom, R.anim.exit_to_top,
                    R.anim.enter_from_top, R.anim.exit_to_bottom,
                )
                .replace(R.id.layoutMainWrapper, planFragment, SubscriptionPlanFragment::class.java.name)
                .apply {
                    // Only with the back stack entry does Back return to this list; otherwise the
                    // list is simply replaced.
                    if (isAddToBackStackAllowed) {
                        addToBackStack("back_stack")
                    }
                }
                .commitAllowingStateLoss()
        }

        override fun onPrimaryAction() {
            // The flag is read in the next onResume, so returning from rateApp triggers a purchase
            // query instead of a status check.
            viewModel.isConnected = true
            AppUtils.rateApp(activity)
        }

        override fun onTertiaryAction() {
            showConfirmDialog()
        }
    }

    private val gpsListener = object : TrialTimeSync.SyncListener {
        override fun onTimeSynced(gpsTime: Long) {
            // Like the other callbacks this one skips the update once the view is gone.
            if (_binding == null) return
            requireBinding().refreshLayout.isRefreshing = false
        }

        override fun onSyncError(message: String) {
            Log.w(TAG, "setGpsTryOutFailed $message")
            if (_binding == null) return
            requireBinding().refreshLayout.isRefreshing = false
        }

        override fun onGpsTrialExpires(gpsTryoutDate: Date) {
            if (_binding == null) return
            requireBinding().refreshLayout.isRefreshing = false
            // Once the trial has expired, the status is fetched again so the list reflects the
            // server.
            requestSubscriptionCheck()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = RefreshRecyclerBinding.inflate(inflater, container, false)
        return requireBinding().rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        // Enables the menu callbacks below, which set the action bar title.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Example: the flag is true after rating, so the purchases are queried once and the flag
        // is reset; the following resume does a status check.
        if (viewModel.isConnected) {
            queryPurchases()
            viewModel.isConnected = false
        } else {
            requestSubscriptionCheck()
        }
    }

    private fun queryPurchases() {
        // Either code may be null, and a null code skips its query entirely.
        val primaryId = Preferences.getPrimaryPlanCode()
        val secondaryId = Preferences.getSecondaryPlanCode()

        primaryId?.let {
            viewModel.queryPurchases(it) purchaseFound@{ purchase ->
                if (purchase == null) {
                    Log.d(TAG, "purchase not found: $it")
                    return@purchaseFound
                }
                // Purchases that are already acknowledged leave the list untouched.
                if (!viewModel.isUnacknowledged(purchase)) return@purchaseFound
                secondaryId?.let {
                    // Example: both codes "A" means this callback clears rows 1 and 0, and the
                    // secondary callback also handles the same purchase for row 1.
                    if (it == primaryId) {
                        disableAutoRenew(1)
                    }
                }
                disableAutoRenew(0)
                // Row 0 belongs to the primary code and row 1 to the secondary; the existing row's
                // planType is reused, and a missing row sends nothing.
                adapter.getItem(0)?.also { oldData ->
                    applyPurchase(oldData, purchase, primaryId)
                }
            }
        }

        secondaryId?.let {
            viewModel.queryPurchases(it) purchaseFound@{ purchase ->
                if (purchase == null) {
                    Log.d(TAG, "purchase not found: $it")
                    return@purchaseFound
                }
                if (!viewModel.isUnacknowledged(purchase)) return@purchaseFound
                disableAutoRenew(1)
                adapter.getItem(1)?.also { oldData ->
                    applyPurchase(oldData, purchase, secondaryId)
                }
            }
        }
    }

    private fun requestSubscriptionCheck() {
        val loginToken = AppUtils.getLoginToken()
        // The result comes back asynchronously through apiNetworkState and
        // subscriptionStatusLiveData, observed in observeViewModel.
        viewModel.fetchSubscriptionStatus(loginToken)
    }

    private fun dispatchNetworkState(networkState: NetworkState) {
        // Loading shows the spinner; Idle and Error both hide it, and only Error also shows its
        // message as a toast.
        when (networkState) {
            NetworkState.Loading -> requireBinding().refreshLayout.isRefreshing = true
            NetworkState.Idle, is NetworkState.Error -> {
                requireBinding().refreshLayout.isRefreshing = false
                if (networkState is NetworkState.Error) {
                    Toast.makeText(activity, networkState.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.apiNetworkState.observe(viewLifecycleOwner) { mediaState ->
            if (_binding == null) return@observe
            dispatchNetworkState(mediaState)
        }
        viewModel.subscriptionStatusLiveData.observe(viewLifecycleOwner) { response ->
            if (_binding == null) return@observe
            // The cast throws if the response carries any other payload type.
            val responseData = (response.data as CheckSubscriptionResponse).response
            if (responseData != null) {
                val mediaData = responseData.media
                Log.d(TAG, "mediaData = $mediaData")
                if (mediaData != null) {
                    // These flags are only ever set to true here; a null section leaves the
                    // earlier stored values in place.
                    Preferences.setMediaSubscribed(true)
                    mediaData.planCode?.also { Preferences.setMediaPlanCode(it) }
                }
                val gpsData = responseData.gps
                Log.d(TAG, "gpsData = $gpsData")
                if (gpsData != null) {
                    Preferences.setGpsSubscribed(true)
                    gpsData.planCode?.also { Preferences.setGpsPlanCode(it) }
                }
                // Both sections are passed even when null, so the adapter receives the full
                // current state.
                adapter.setItems(gpsData, mediaData)
            }
        }
    }

    private fun initView() {
        // onDestroyView detaches the adapter, so a recreated view attaches it again while a
        // still-attached adapter is not re-added.
        if (requireBinding().recyclerView.adapter == null) {
            adapter.setListener(adapterListener)
            requireBinding().recyclerView.adapter = adapter
        }

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val dividerDrawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.line_divider_material_grey)
        val dividerItem =
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (dividerDrawable != null) {
            dividerItem.setDrawable(dividerDrawable)
        }
        requireBinding().recyclerView.addItemDecoration(dividerItem)
        requireBinding().recyclerView.layoutManager = layoutManager
        requireBinding().refreshLayout.setColorSchemeResources(
            R.color.red_main,
            R.color.amber_main,
            R.color.cyan_main,
            R.color.indigo_main
        )
        requireBinding().refreshLayout.setOnRefreshListener {
            requestSubscriptionCheck()
        }
    }

    private fun showConfirmDialog() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.title_please_confirm)
            .setMessage(R.string.content_disable_auto_renew)
            .setNegativeButton(R.string.je_cancel, null)
            .setPositiveButton(R.string.bt_confirm) { _, _ ->
                if (AppUtils.isNetworkConnected(activity)) {
                    requireBinding().refreshLayout.isRefreshing = true
                    // A new sync runs on each confirmation; gpsListener stops the spinner that was
                    // started just above.
                    TrialTimeSync(gpsListener).syncGpsTrial()
                } else {
                    Toast.makeText(activity, R.string.fail_exception, Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.empty_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        (activity as AppCompatActivity?)?.supportActionBar?.apply {
            setTitle(R.string.subscription_record_title)
            setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Finishes with the same reverse slide that the activity uses for Back.
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // binding is dropped.
        requireBinding().recyclerView.adapter = null
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, not on each view recreation.
        Analytics.trackScreen(
            requireActivity().application,
            "Check Subscription Record"
        )
    }

    private fun disableAutoRenew(position: Int) {
        // If the row is absent, apply is skipped and setItem receives null for that position.
        adapter.getItem(position)?.apply {
            autoSubscription = false
        }.also { adapter.setItem(position, it) }
    }

    private fun applyPurchase(oldData: SubscriptionData, purchase: Purchase, orderId: String) {
        val data = SubscriptionDataBuilder.fromPurchase(
            purchase,
            oldData.planType,
            orderId
        )
        val loginToken = AppUtils.getLoginToken()
        // Throws NullPointerException if the builder returns no data for this purchase.
        viewModel.subscribe(loginToken, data!!)
    }

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = _binding!!
}
