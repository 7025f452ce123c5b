/*
 * Shows the subscription plans for one billing period and runs the purchase of a chosen plan.
 * newInstance stores a period code in the arguments and onCreate reads it. onViewCreated sets up
 * the list and then observes two LiveData streams of the BillingViewModel, which is shared with
 * the activity. Each plan list update is split into "YEAR" and "MONTHLY" groups, and the group for
 * the period becomes the adapter. A click either confirms an existing subscription and closes the
 * activity, or starts the purchase flow. A billing result with no message counts as success: the
 * plan is found in the adapter, subscription flags are saved in Preferences, and the purchase is
 * sent through the view model with the login token.
 */
package subscription

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.SubscriptionDataBuilder
import app.subscription2.BillingViewModel
import app.ui.binding.RefreshListBinding
import billing.BillingError
import state.AdListState
import analytics.Analytics
import app.subscription3.SalePlanAdapter
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService
import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan

class SubscriptionFragment : BaseFragment() {
    companion object {
        private val TAG: String = SubscriptionFragment::class.java.name

        /**
         * A planType of 0 shows yearly plans and 1 shows monthly plans. Any other value leaves the
         * list without an adapter.
         */
        fun newInstance(planType: Int): SubscriptionFragment {
            val args = Bundle()
            args.putInt("ARG_SUBSCRIPTION_PLAN_TYPE", planType)
            val fragment = SubscriptionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // ──────────────────────────────────────────────
    // View Binding（記得 onDestroyView 釋放）
    // ──────────────────────────────────────────────
    private var _binding: RefreshListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * which is why the handlers check _binding first.
     */
    private val binding get() = _binding!!

    // ──────────────────────────────────────────────
    // UI 狀態
    // ──────────────────────────────────────────────
    private var purchasing = false
    /**
     * The period code read from the arguments. updatePurchaseResult has a local String with the
     * same name that hides this field.
     */
    private var planType = 0
    /**
     * Kept so that both the delayed coroutine and a failed purchase result can dismiss it.
     */
    private var loadingDialog: MessageDialogFragment? = null

    // ──────────────────────────────────────────────
    // ViewModel（與 Activity 共用）
    // ──────────────────────────────────────────────
    private val viewModel: BillingViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key is missing, getInt returns 0, so the yearly plans are shown.
            planType = it.getInt("ARG_SUBSCRIPTION_PLAN_TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _binding = RefreshListBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    private fun initView() {
        // The list is never refreshed by a pull gesture. Plans arrive only through the observed
        // LiveData.
        this.binding.refreshLayout.isEnabled = false
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(activity, layoutManager.orientation)
        this.binding.recyclerView.addItemDecoration(dividerItemDecoration)
        this.binding.recyclerView.layoutManager = layoutManager
    }

    // ──────────────────────────────────────────────
    // 觀察 ViewModel
    // ──────────────────────────────────────────────
    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again if the view is recreated.
        viewModel.subscriptionListLiveData.observe(viewLifecycleOwner) { state ->
            handlePlans(state)
        }

        viewModel.billingEventsLiveData.observe(viewLifecycleOwner) { result ->
            handlePurchaseResult(result)
        }
    }

    private fun handlePlans(state: AdListState) {
        // View 已銷毀則略過
        if (_binding == null) return

        if (state.data == null) return
        // If the cast response has no plan list, the current adapter is left unchanged.
        val plans = (state.data as GetPlanListResponse).response ?: return

        val yearlyPlans = ArrayList<SubscriptionPlan>()
        val monthlyPlans = ArrayList<SubscriptionPlan>()

        for (plan in plans) {
            // Plans with any other planType string are dropped from both groups.
            when (plan.planType) {
                "YEAR" -> yearlyPlans.add(plan)
                "MONTHLY" -> monthlyPlans.add(plan)
            }
        }

        // For example, planType 1 with three YEAR plans and two MONTHLY plans shows only the two
        // monthly ones. A new adapter replaces the old one on every update.
        when (planType) {
            0 -> {
                val adapter = SalePlanAdapter(planType, yearlyPlans, planClickListener)
                this.binding.recyclerView.adapter = adapter
            }
            1 -> {
                val adapter = SalePlanAdapter(planType, monthlyPlans, planClickListener)
                this.binding.recyclerView.adapter = adapter
            }
        }

        Log.d(TAG, "yearlyPlans size = ${yearlyPlans.size} , monthlyPlans size = ${monthlyPlans.size}")
    }

    private fun handlePurchaseResult(error: BillingError) {
        // View 已銷毀則略過
        if (_binding == null) return
        // Cleared on every result, success or failure, so plan clicks work again.
        purchasing = false
        // A non-null message means the purchase failed. Only the loading dialog and a toast react
        // to it, and the activity result is left unset.
        if (error.message != null) {
            loadingDialog?.dismiss()
            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
            return
        }
        // 成功
        activity?.setResult(Activity.RESULT_OK)
        updatePurchaseResult(error.productId, error.purchase)
    }

    private fun showExitDialog() {
        val alertDialog = AlertDialog.Builder(activity)
        // The dialog cannot be cancelled, so OK is the only way out, and it closes the activity.
        alertDialog.setCancelable(false)
        alertDialog.setTitle(R.string.note)
        alertDialog.setMessage(R.string.subscription_fail)
        alertDialog.setPositiveButton(R.string.ok) { dialog, which -> closeAfterDialog(dialog, which) }
        alertDialog.show()
    }

    private fun closeAfterDialog(dialog: DialogInterface, which: Int) {
        requireActivity().finish()
        requireActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    // ──────────────────────────────────────────────
    // Plan 點擊 Listener
    // ──────────────────────────────────────────────
    private val planClickListener = object : SalePlanAdapter.PlanActionListener {
        override fun onPlanClick(item: SubscriptionPlan) {
            // Ignores clicks while a purchase flow started here is still waiting for its billing
            // result.
            if (purchasing) return

            val plans = viewModel.getPlanList()
            // The callback receives whether the user is already subscribed to this plan's type
            // among the current plans.
            viewModel.checkSubscriptionStatus(item.type, plans) { subscribed ->
                if (subscribed) {
                    SyncSubscriptionService.startSync(activity)
                    loadingDialog = MessageDialogFragment.newInstance()
                    loadingDialog?.show(requireActivity().supportFragmentManager, "loading")
                    // Runs in the fragment's lifecycleScope. If the fragment is destroyed within
                    // the 2000 ms, the coroutine is cancelled and the exit dialog never appears.
                    lifecycleScope.launch {
                        delay(2000)
                        loadingDialog?.dismiss()
                        showExitDialog()
                    }
                } else {
                    // Set before the flow starts, so repeated taps are ignored until
                    // handlePurchaseResult resets it.
                    purchasing = true
                    val productId = item.code
                    Log.d(TAG, "productId = $productId")
                    activity?.let {
                        viewModel.launchPurchaseFlow(it, productId)
                    }
                }
            }
        }
    }

    // ──────────────────────────────────────────────
    // 更新購買結果到 API
    // ──────────────────────────────────────────────
    private fun updatePurchaseResult(productId: String?, purchase: Purchase?) {
        // Both values come from the success result. If either is missing, nothing is stored and
        // nothing is sent.
        if (productId == null || purchase == null) {
            Log.d(TAG, "updatePurchaseResult fail: productId = $productId , details = $purchase")
            return
        }

        // 找出購買的方案，更新訂閱狀態並取得 planType
        var planType: String? = null
        val adapter = this.binding.recyclerView.adapter as SalePlanAdapter
        val size = adapter.itemCount
        // Linear search by product code. The first match wins, and break stops the loop after its
        // flags and analytics are recorded.
        for (i in 0 until size) {
            val item = adapter.getPlan(i)
            val itemProductId = item?.code
            if (itemProductId == productId) {
                planType = item?.planType
                // "MIX" marks both GPS and MEDIA as subscribed under the same product id. Any
                // other type updates no flags, but planType is still set.
                when (item?.type) {
                    "GPS" -> {
                        Preferences.setGpsSubscribed(true)
                        Preferences.setGpsProductId(productId)
                    }
                    "MEDIA" -> {
                        Preferences.setMediaSubscribed(true)
                        Preferences.setMediaProductId(productId)
                    }
                    "MIX" -> {
                        Preferences.setGpsSubscribed(true)
                        Preferences.setMediaSubscribed(true)
                        Preferences.setGpsProductId(productId)
                        Preferences.setMediaProductId(productId)
                    }
                }
                Analytics.logPurchase(requireActivity().application, item?.type, item?.name)
                break
            }
        }

        // If the product is not in the adapter's current list, nothing is sent to the server.
        if (planType == null) return

        val loginToken = AppUtils.getLoginToken()
        // With no login token, the Preferences flags stay saved locally but the subscription is
        // never sent to the server.
        if (loginToken == null) return
        Log.d(TAG, "updatePurchaseResult productId = $productId")

        // Builds the request from the billing purchase, the matched plan's period string and the
        // product id.
        val data = SubscriptionDataBuilder.fromPurchase(purchase, planType, productId)
        viewModel.subscribe(loginToken, data!!)
    }

}
