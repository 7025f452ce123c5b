/*
 * Shows the subscription plans as tabbed pages in a ViewPager2 and leaves the screen once a
 * subscription status arrives. The view model is shared with the host activity. On view creation
 * the fragment attaches the pager and tabs, starts observing the view model, and asks it to
 * refresh subscription data with the login token. Network states toggle the progress bar or show a
 * toast. The first status event either pops the back stack or swaps in SubscriptionListFragment,
 * depending on showBackButton, and then stops observing. showBackButton comes from the arguments
 * set by newInstance and is carried across recreation through saved state.
 */
package tw.com.welnenix.android.feature.subscription.ui

import app.subscription3.SubscriptionPagerAdapter
import analytics.Analytics
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.subscription2.BillingViewModel
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.PagerTabsBinding
import state.AdListState
import network.NetworkState
import session.getLoginToken
import tw.com.welnenix.android.R

class SubscriptionPlanFragment : HiltSubscriptionChildFragment() {
    private val viewModel by activityViewModels<BillingViewModel>()
    /**
     * Must be assigned before onViewCreated, because initView reads it there; if it is unset,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SubscriptionPagerAdapter

    private var binding: PagerTabsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    private val requireBinding: PagerTabsBinding
        get() = binding!!

    /**
     * Kept as a field so back() can remove this exact observer instance.
     */
    private val eventObserver = Observer<AdListState> { onEventReceived(it) }
    private var showBackButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(requireActivity().application, "Check Subscription Plan")
        // A saved value wins over the arguments; requireArguments throws if the fragment was
        // created without arguments instead of through newInstance.
        showBackButton = savedInstanceState?.getBoolean(ARG_SHOW_BACK) ?: (requireArguments().getBoolean(ARG_SHOW_BACK))
    }

    private fun onEventReceived(event: AdListState) {
        // Events can arrive after the view is gone; skipping them avoids navigating from a
        // destroyed view.
        if (binding == null) return

        back()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_base, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Throws if the fragment is detached or the host is not an AppCompatActivity.
        val actionBar = (activity as AppCompatActivity?)!!.supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(R.string.subscription_plan_title)
            if (showBackButton) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PagerTabsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter must be detached before binding is cleared, because requireBinding throws
        // once binding is null.
        requireBinding.mVP2.adapter = null
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_SHOW_BACK, showBackButton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()

        loadSession()
        // Enables the onCreateOptionsMenu and onPrepareOptionsMenu callbacks that set the title
        // and the up arrow.
        setHasOptionsMenu(true)
    }

    private fun loadSession() {
        val userSession = getLoginToken()
        Log.d(TAG, "userSession loaded")
        // Throws NullPointerException when no login token is stored.
        viewModel.refreshSubscriptionData(userSession!!)
    }

    private fun observeViewModel() {
        viewModel.apiNetworkState
            .observe(viewLifecycleOwner, Observer { onNetworkStateChanged(it) })

        // LiveData hands an already-held status to a new observer once the view is started, so
        // back() can run right after the screen opens.
        viewModel.subscribeStatusLiveData.observe(viewLifecycleOwner, eventObserver)
    }

    private fun onNetworkStateChanged(state: NetworkState?) {
        if (binding == null) return

        dispatchNetworkState(state!!)
    }

    private fun initView() {
        if (requireBinding.mVP2.adapter == null) {
            requireBinding.mVP2.adapter = adapter
        }

        // Each tab's text is taken by index from this array, so it needs at least one entry per
        // adapter page.
        val tabIconResIds = R.array.subscription_plan_titles
        val titles = resources.getStringArray(tabIconResIds)

        TabLayoutMediator(requireBinding.mTabStrip, requireBinding.mVP2) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    /**
     * The when covers Loading, Idle and Error; Idle and Error both hide the progress bar, and only
     * Error adds a toast.
     */
    private fun dispatchNetworkState(state: NetworkState): Unit = when (state) {
        NetworkState.Loading -> {
            requireBinding.mProgressBar.visibility = View.VISIBLE
        }
        NetworkState.Idle, is NetworkState.Error -> {
            requireBinding.mProgressBar.visibility = View.GONE
            if (state is NetworkState.Error) {
                Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
            } else Unit
        }
    }

    private fun back() {
        if (showBackButton) {
            Log.d(TAG, "popBackStackImmediate")
            try {
                // popBackStackImmediate throws IllegalStateException after state is saved; the
                // exception is caught and only printed.
                parentFragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Without a back button there is nothing to pop, so the list fragment replaces this
            // one in the main container; commitAllowingStateLoss lets this run even after state is
            // saved.
            val fragment = SubscriptionListFragment.newInstance()
            parentFragmentManager.beginTransaction()
                .replace(R.id.layoutMainWrapper, fragment, SubscriptionListFragment::class.java.name)
                .commitAllowingStateLoss()
        }
        // Removing the observer means a single status event triggers one navigation, even if the
        // LiveData emits again.
        viewModel.subscribeStatusLiveData.removeObserver(eventObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
            R.id.menu_action_close -> {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.anim_no_animation, R.anim.anim_slide_out_down)
            }
        }
        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG by lazy { SubscriptionPlanFragment::class.java.name }

        private const val ARG_SHOW_BACK = "ARG_SHOW_BACK"

        fun newInstance(showBackButton: Boolean): SubscriptionPlanFragment {
            return SubscriptionPlanFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_BACK, showBackButton)
                }
            }
        }
    }
}
