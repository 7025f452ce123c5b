/*
 * Hosts the app's five-tab bottom navigation, where each tab has its own nav graph, and is the hub
 * for the score-link flows. onCreate registers local broadcast receivers and configures the bar.
 * It wires navigation only on a fresh start; onRestoreInstanceState rewires it after recreation.
 * It then handles any notification or deep-link intent, and onNewIntent repeats that handling.
 * Link requests come from broadcasts, activity results and the sync dialog callbacks, and they
 * funnel into showSyncScoreUi or requestLinkCancel, both backed by BottomNavigationViewModel.
 * Boolean flags in that view model are consumed by updateTabState when a tab becomes current, and
 * request codes tie each started activity to its branch in onActivityResult.
 */
package tw.com.welnenix.android.infrastructure.app

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.ui.setupActionBarWithNavController

import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.facebook.appevents.AppEventsLogger
import com.parse.ParseAnalytics
import com.parse.ParseUser

import score.MainTab
import navigation.setupWithNavController

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.ui.binding.MainNavBinding

import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartActivity
import tw.com.welnenix.android.feature.gps.ui.GpsTutorialActivity
import tw.com.welnenix.android.R
import tw.com.welnenix.android.activity.BottomNavigationViewModel
import tw.com.welnenix.android.infrastructure.component.LoadingDialog
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity
import tw.com.welnenix.android.feature.score.LinkScoreData
import tw.com.welnenix.android.feature.score.ui.SyncScoreDialog
import tw.com.welnenix.android.infrastructure.notification.SyncScoreService
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService
import tw.com.welnenix.android.team.TeamIntroActivity
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

import api.ApiConstants
import app.golf.ui.AppUtils
import app.golf.ui.UiHelper
import app.golf.ui.Preferences

import ba.MoreViewModel
import ba.MorePage

import settings.SettingsHelper

/**
 * The SyncScoreDialog confirm callbacks are overridden below; two of them are deliberately empty,
 * so those buttons only close the dialog.
 */
class MainKotlinActivity : MainHiltBaseActivity(),
SyncScoreDialog.OnSyncConfirmListener
{
    companion object
    {
        // Lazily computed once; the fully qualified class name is the tag for every log line here.
        private val TAG by lazy { MainKotlinActivity::class.java.name }
    }

    // Assigned first in onCreate; every helper below dereferences it, so none may run before
    // inflation.
    private lateinit var binding: MainNavBinding

    // Activity-scoped, so its LiveData flags and pending link data survive configuration changes,
    // unlike the plain fields below.
    private val bottomNavVM: BottomNavigationViewModel by viewModels()

    // Null until setupNavigation runs, so onSupportNavigateUp returns false before then.
    private var navControllerData: LiveData<NavController>? = null

    // Non-null only while a cancel-link request is in flight; requestLinkCancel checks it so a
    // second request does not stack another dialog, and dismissLinkDialog clears it.
    private var loadingDialog: LoadingDialog? = null

    // Holds the newest version check; startRefreshTask either keeps it (force-update dialog
    // showing) or cancels and replaces it.
    private var refreshTask: VersionCheckTask? = null

    // Keeps the scoreResult observer to one per activity instance; each extra observer would run
    // dismissLinkDialog again and send a duplicate success broadcast.
    private var isScoreResultObserved = false


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // inflate view and setup content
        binding = MainNavBinding.inflate(layoutInflater)
        // Views must exist before registerReceivers and setupViews, because the receivers and bar
        // setup touch binding.
        setContentView(binding.root)

        // setup
        registerReceivers()
        setupViews()
        // A non-null bundle means the system recreated the activity, and onRestoreInstanceState
        // calls setupNavigation instead, so the controllers are never wired twice.
        if (savedInstanceState == null)
        {
            setupNavigation()
        }

        // Both app-open events fire on every creation, including recreation after a configuration
        // change.
        AppEventsLogger.activateApp(application)
        ParseAnalytics.trackAppOpenedInBackground(intent)

        // track the logged-in user
        // (the analytics client identifies the user itself, see WelnenixApp.getAppComponent)
        if (AppUtils.isLoggedIn())
        {
            // Relies on the current user being a UserModel whenever isLoggedIn is true; otherwise
            // the cast throws ClassCastException.
            val hubUser = ParseUser.getCurrentUser() as UserModel
            AppUtils.setCrashlyticsUser(hubUser)
        }

        // create shortcut (nougat plus)
        updateShortcuts()

        // the background jobs start with the application (WelnenixApp, BackgroundJobs)

        measureLayoutHeights()

        // Runs on every creation, independent of login state.
        SyncSubscriptionService.startSync(this)
        // Notification handling runs before URI handling, so when both apply and the URI matches
        // the TV prefix, TV ends up selected while the delayed More-page request from
        // handleNotificationIntent still runs.
        handleNotificationIntent(intent)
        handleIntentUri(intent)

        // short delay before showing the help page and the badge
        lifecycleScope.launch {
            // Runs on lifecycleScope, so it is dropped if the activity is destroyed within the 200
            // ms.
            delay(200)

            if (Preferences.isShowHelp())
            {
                val intent = Intent(this@MainKotlinActivity, WelnenixHelpActivity::class.java)
                // 9980 routes the help page's choice to the help-page branch of onActivityResult.
                startActivityForResult(intent, 9980)
                // Cleared right after launch, so the help page appears at most once even if the
                // user backs out without choosing.
                Preferences.setShowHelp(false)
            }

            // The badge is refreshed only here, at creation, not on resume.
            updateNotificationBadge()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()

        // Pairs with registerReceivers in onCreate; each receiver is registered and unregistered
        // once per instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverSyncScore)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverLogoutNotify)
    }

    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)

        // setIntent makes later intent reads, including the one passed to setupWithNavController
        // after recreation, see the newest intent.
        setIntent(intent)
        handleNotificationIntent(intent)
        handleIntentUri(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle)
    {
        // Only called when a saved bundle exists, which is exactly the case skipped by the check
        // in onCreate.
        super.onRestoreInstanceState(savedInstanceState)

        // In the case that the activity is restarted by the system,
        // wire things up again.
        setupNavigation()
    }

    override fun onResume()
    {
        super.onResume()

        // Without a connection no check starts and any existing task is left as it is.
        if (AppUtils.isNetworkConnected(this))
        {
            startRefreshTask()
        }
    }

    override fun onSupportNavigateUp(): Boolean
    {
        // Falls back to false when no controller has been emitted yet.
        return navControllerData?.value?.navigateUp() ?: false
    }

    override fun notMyScorePressed(data: LinkScoreData?)
    {
        // Logged-out users get no delete confirmation; the tap does nothing.
        if (!AppUtils.isLoggedIn())
        {
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.scoreCard_alert_title_deleteScore)
        builder.setMessage(R.string.scoreCard_alert_message_delete)
        // Confirming goes through onDeleteScoreConfirmed, which ignores null data, then
        // requestLinkCancel.
        builder.setPositiveButton(R.string.general_confirmDelete) { _, _ ->
            onDeleteScoreConfirmed(data)
        }
        builder.setNegativeButton(R.string.general_cancel, null)

        val dialog = builder.create()
        // Styling waits for the show listener because AlertDialog.getButton returns null before
        // the dialog is shown.
        dialog.setOnShowListener { styleDeleteButton(dialog) }
        dialog.show()
    }

    override fun doNothingPressed()
    {
    }

    override fun giveUpScorePressed()
    {
    }

    override fun onSyncButtonPressed(data: LinkScoreData?)
    {
        Log.d(TAG, "data = $data")

        // Logged-out users are sent to login first; after a successful login, onUserLoggedIn
        // resumes the link using the data stored in the view model.
        if (!AppUtils.isLoggedIn())
        {
            SettingsHelper.startLogin(this, "COME_FROM_WELNENIX_APP")
        }
        else
        {
            showSyncScoreUi(data!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, intent)

        // Each branch matches a request code used by a startActivityForResult call in this class;
        // unknown codes fall through silently.
        when (requestCode)
        {
            // login
            1890 ->
            {
                if (resultCode == RESULT_OK && intent != null)
                {
                    val isRegister = intent.getBooleanExtra("ACTION_REGISTER", false)
                    val userInfo = intent.getSerializableExtra("LOGIN_USER_INFO_RESPONSE") as UserInfo?
                    if (userInfo != null)
                    {
                        // New registrations see the coupon dialog first, whose OK button calls
                        // onUserLoggedIn; plain logins call it directly. A missing user info extra
                        // ends the flow with nothing shown.
                        if (isRegister)
                        {
                            showReferCouponResult(
                                    intent.getBooleanExtra(
                                            "ACTION_TRIGGER_REFER_CODE_GIFT", false),
                                    userInfo
                            )
                        }
                        else
                        {
                            onUserLoggedIn(userInfo)
                        }
                    }
                }
            }

            // register
            1894 ->
            {
                if (resultCode == RESULT_OK && intent != null)
                {
                    // Unlike login, registration always shows the coupon result dialog.
                    val isTriggerReferCodeGift = intent.getBooleanExtra("ACTION_TRIGGER_REFER_CODE_GIFT", false)
                    val userInfo = intent.getSerializableExtra("LOGIN_USER_INFO_RESPONSE") as UserInfo?
                    showReferCouponResult(isTriggerReferCodeGift, userInfo!!)
                }
            }

            // sync score from cart
            9978 ->
            {
                Log.d(TAG, "Constants.SYNC_SCORE_FROM_CART resultCode = $resultCode")

                if (resultCode == RESULT_OK)
                {
                    // The score tab is selected before the personal record opens, and that
                    // screen's result returns under 9981 to the branch below.
                    selectTab(MainTab.Score)
                    val gameModelId = intent!!.getStringExtra("ARG_GAME_ID")
                    Log.d(TAG, "gameModelId = $gameModelId")

                    val i = Intent(this, NotificationOpenActivity::class.java)
                    i.putExtra("ARG_DESTINATION", "PERSONAL_RECORD")
                    i.putExtra("ARG_DETAIL_DESTINATION", gameModelId)
                    startActivityForResult(i, 9981)
                    overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                }
            }

            // help page
            9980 ->
            {
                // The help page is read whatever its resultCode; only two action strings start a
                // flow, but the transition animation runs for any non-null action.
                if (intent != null)
                {
                    val action = intent.getStringExtra("arg_user_select_action")
                    if (action != null)
                    {
                        if (action == "user_login")
                        {
                            SettingsHelper.startLogin(this, "COME_FROM_WELNENIX_APP")
                        }
                        else if (action == "sign_up")
                        {
                            // Written before sign-up starts, so the sign-up screen can already
                            // read it.
                            Preferences.putBoolean("pref_open_sign_up", true)
                            SettingsHelper.startSignUp(this, "COME_FROM_WELNENIX_APP")
                        }

                        overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                    }
                }
            }

            // personal record
            9981 ->
            {
                Log.d(TAG, "requestCode = ACTIVITY_RESULT_PERSONAL_RECORD")

                if (resultCode == RESULT_OK && intent != null)
                {
                    val data = intent.getSerializableExtra("ARG_LINK_SCORE_DATA") as LinkScoreData?
                    val action = intent.action

                    Log.d(TAG, "action = $action , linkScoreData = $data")

                    // Both the data and the action must be present; any action other than the two
                    // below is ignored.
                    if (data != null && action != null)
                    {
                        when {
                            action == "ACTION_LINK_SCORE" -> {
                                showSyncScoreUi(data)
                            }

                            action == "ACTION_CANCEL_LINK_SCORE" -> {
                                requestLinkCancel(data)
                            }
                        }
                    }
                }
            }
        }
    }


    // handle the uri the activity was opened with
    private fun handleIntentUri(intent: Intent?)
    {
        // Example: a URI that starts with the fixed TV prefix only switches to the TV tab, while
        // any other URI string is queued on SyncScoreService, whose result may come back through
        // receiverSyncScore.
        Log.d(TAG, "intent = $intent")

        if (intent == null) { return }

        val uri = intent.data
        if (uri == null) { return }

        Log.d(TAG, "uri = $uri")
        val s = uri.toString()
        if (s.startsWith("https://tv.app.example"))
        {
            selectTab(MainTab.TV)
        }
        else
        {
            SyncScoreService.enqueueUrl(this, s)
        }
    }


    private fun startRefreshTask()
    {
        refreshTask?.let {
            // A visible force-update dialog must not be replaced, so the running task is kept and
            // no new check starts.
            if (it.forceUpdateDialog?.isShowing == true)
            {
                Log.d(TAG, "refreshTask is running, give up execute this task")
                return
            }
            // The old task is cancelled before replacement, so refreshTask always refers to the
            // one task started last.
            it.setActivity(null)
            it.cancel(true)
        }

        Log.d(TAG, "create a VersionCheckTask instance and execute it")
        val task = VersionCheckTask(this)
        refreshTask = task
        task.execute()
    }


    private fun updateNotificationBadge()
    {
        if (AppUtils.isLoggedIn())
        {
            // Example: a stored count of 3 shows the number 3 at menu position 4; 0, a negative
            // count or a logged-out user hides that badge.
            val newNotificationCount = Preferences.getNewNotificationCount()
            Log.d(TAG, "newNotificationCount = $newNotificationCount")

            if (newNotificationCount > 0)
            {
                setNotificationBadge(4, newNotificationCount)
            }
            else
            {
                setNotificationBadge(4, 0)
            }
        }
        else
        {
            setNotificationBadge(4, 0)
        }
    }


    // handle notification center clicked
    private fun handleNotificationIntent(intent: Intent?)
    {
        Log.d(TAG, "intent = $intent")

        // Only intents whose extras carry the push data key lead to the notification page; all
        // others return without changing tabs.
        if (intent == null) return

        val extras = intent.extras
        if (extras == null) return

        val notificationIntentValue = extras.getString(ApiConstants.Keys.KEY_PUSH_DATA)
        if (notificationIntentValue == null) return

        selectTab(MainTab.More)

        // The page switch waits 50 ms after the tab selection and uses the activity-scoped
        // MoreViewModel, and it is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            // short delay
            delay(50)

            val moreVM = ViewModelProvider(this@MainKotlinActivity).get(MoreViewModel::class.java)
            moreVM.setMorePage(MorePage.Notification)
        }
    }


    private fun updateShortcuts()
    {
        // ShortcutManager exists only from API 25, so older devices skip shortcut handling
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        val shortcutManager = getSystemService(ShortcutManager::class.java) ?: return
        val shortCutList = shortcutManager.dynamicShortcuts

        // Shortcuts change only on a mismatch: logged in with none adds the score shortcut, logged
        // out with any removes it, so repeated launches do not rewrite them.
        if (AppUtils.isLoggedIn())
        {
            if (shortCutList.size == 0)
            {
                AppUtils.updateScoreShortcut(this, true)
            }
        }
        else
        {
            if (shortCutList.size > 0)
            {
                AppUtils.updateScoreShortcut(this, false)
            }
        }
    }


    private fun updateTabState(tab: MainTab)
    {
        // Reads the flags 20 ms later on lifecycleScope. A flag that is null or false does
        // nothing; true is consumed by resetting it to false and navigating that tab's stack.
        lifecycleScope.launch {
            delay(20)

            when (tab)
            {
                // The tab indices 0 to 4 used below match the order of navGraphList in
                // setupNavigation.
                MainTab.Score ->
                {
                    val linkScoreSucceed = bottomNavVM.linkResult.value
                    if (linkScoreSucceed != null)
                    {
                        if (linkScoreSucceed)
                        {
                            Log.d(TAG, "linkScoreSucceed")
                            bottomNavVM.linkResult.setValue(false)
                            // The index passed to navigateToTab is the tab position (0 to 4).
                            UiHelper.navigateToTab(supportFragmentManager, 0)
                        }
                    }
                }
                MainTab.Team ->
                {
                    val cancelScoreSucceed = bottomNavVM.cancelResult.value
                    if (cancelScoreSucceed != null)
                    {
                        if (cancelScoreSucceed)
                        {
                            Log.d(TAG, "cancelScoreSucceed")
                            bottomNavVM.cancelResult.setValue(false)
                            UiHelper.navigateToTab(supportFragmentManager, 1)
                        }
                    }
                }

                MainTab.GPS ->
                {
                    val cancelGpsSucceed = bottomNavVM.cancelStatus.value
                    if (cancelGpsSucceed != null)
                    {
                        if (cancelGpsSucceed)
                        {
                            Log.d(TAG, "cancelGpsSucceed")
                            bottomNavVM.cancelStatus.setValue(false)
                            UiHelper.navigateToTab(supportFragmentManager, 3)
                        }
                    }
                }

                // Example: the logout receiver sets errorState to true and selects TV; 20 ms later
                // this branch sees true, stores false and navigates tab index 2.
                MainTab.TV ->
                {
                    val linkGolfCheckIn = bottomNavVM.errorState.value
                    if (linkGolfCheckIn != null)
                    {
                        if (linkGolfCheckIn)
                        {
                            Log.d(TAG, "linkGolfCheckIn")
                            bottomNavVM.errorState.setValue(false)
                            UiHelper.navigateToTab(supportFragmentManager, 2)
                        }
                    }
                }

                MainTab.More ->
                {
                   val cancelAccount = bottomNavVM.linkError.value
                   if (cancelAccount != null)
                   {
                       if (cancelAccount)
                       {
                           bottomNavVM.linkError.setValue(false)
                           UiHelper.navigateToTab(supportFragmentManager, 4)
                       }
                   }
                }
            }
        }
    }


    // Not cancelable, so the only way out is OK, which always continues with onUserLoggedIn
    // whether or not the gift was granted.
    @SuppressLint("SetTextI18n")
    private fun showReferCouponResult(isTriggerReferCodeGift: Boolean, userInfo: UserInfo)
    {
        val builder = AlertDialog.Builder(this)
        val v = View.inflate(this, R.layout.view_refer_coupon_result, null)

        builder.setView(v)
        builder.setPositiveButton(R.string.ok) { _, _ -> onReferResultOk(userInfo) }
        builder.setCancelable(false)
        val referCouponTitle = v.findViewById<TextView>(R.id.refer_coupon_title)!!
        val referCouponResult = v.findViewById<TextView>(R.id.refer_coupon_result)!!
        // On success the dialog keeps the layout's own title and text; only the failure case swaps
        // the icon, title and message.
        if (!isTriggerReferCodeGift)
        {
            referCouponTitle.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_get_coupon_fail),
                    null, null, null)
            referCouponTitle.setText(R.string.register_verify_setNewPassword_editPersonalInfo_dialog_referFail)
            val failMessage = getString(R.string.register_verify_setNewPassword_editPersonalInfo_dialog_referFailDesc)
            val spannableReferCouponFailResult = SpannableString(failMessage)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_1))
            // Both spans cover characters 5 to 21; setSpan throws IndexOutOfBoundsException if the
            // localized message is shorter than 22 characters.
            spannableReferCouponFailResult.setSpan(colorSpan, 5, 22, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableReferCouponFailResult.setSpan(
                    URLSpan("http://play.google.com/store/apps/details?id=com.example.store"), 5, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            referCouponResult.text = spannableReferCouponFailResult
            // Without LinkMovementMethod the URLSpan would be drawn but would not react to taps.
            referCouponResult.movementMethod = LinkMovementMethod.getInstance()
        }
        builder.show()
    }


    private fun onUserLoggedIn(userInfo: UserInfo)
    {
        // Login is stored before the tab switch, so isLoggedIn is already true when the delayed
        // block calls showSyncScoreUi.
        AppUtils.loginUser(this, userInfo)
        selectTab(MainTab.TV)

        lifecycleScope.launch {
            delay(500)

            // Example: a link broadcast arrives while logged out, and receiverSyncScore stores the
            // data and shows the dialog; its sync button starts login, result 1890 calls this
            // method, and 500 ms later the stored data opens the cart sync screen.
            val data = bottomNavVM.LinkScoreLiveData.value
            Log.d(TAG, "linkScoreData = $data")

            if (data != null)
            {
                showSyncScoreUi(data)
            }
        }
    }


    private fun onReferResultOk(userInfo: UserInfo)
    {
        onUserLoggedIn(userInfo)
    }


    private fun showSyncScoreUi(data: LinkScoreData)
    {
        Log.d(TAG, "linkScoreData = $data")

        // Logged in opens the cart sync screen with result 9978. Logged out shows SyncScoreDialog,
        // whose sync button calls onSyncButtonPressed and leads to login.
        if (AppUtils.isLoggedIn())
        {
            val intent = Intent(this, SyncScoreFromCartActivity::class.java)
            // CLEAR_TOP reuses an existing cart sync screen in the task rather than stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("arg_link_data", data)
            startActivityForResult(intent, 9978)
            overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
        }
        else
        {
            val syncScoreDialog = SyncScoreDialog.newInstance(data, "TYPE_SYNC")
            syncScoreDialog.show(supportFragmentManager, "")
        }
    }


    private fun registerReceivers()
    {
        // sync score
        val filterSyncScore = IntentFilter().apply {
            addAction("RECEIVER_SYNC_SCORE_RESULT")
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverSyncScore, filterSyncScore)

        // logout notify
        val filterLogoutNotify = IntentFilter().apply {
            addAction("LOG_OUT_NOTIFY")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverLogoutNotify, filterLogoutNotify)
    }


    private fun setupViews()
    {
        configureBottomNav()
    }


    private fun setupNavigation()
    {
        // scoreNavGraph, teamNavGraph, ...
        val navGraphList = listOf(
                R.navigation.score,
                R.navigation.team,
                R.navigation.tv,
                R.navigation.gps,
                R.navigation.more
        )

        // TV is selected before the per-tab controllers are created.
        binding.bottomNavigation.setSelectedItemId(R.id.tv)

        // setup nav controller
        val navControllerData = binding.bottomNavigation.setupWithNavController(
                navGraphList,
                supportFragmentManager,
                R.id.container,
                intent
        )

        // Example: reselecting the gps item stores 3 in linkingStatus and pops the gps stack to
        // its start. An unknown item logs and leaves the previous index, which is then popped.
        binding.bottomNavigation.setOnNavigationItemReselectedListener { item ->
            when (item.itemId)
            {
                R.id.score -> bottomNavVM.linkingStatus.setValue(0)
                R.id.team -> bottomNavVM.linkingStatus.setValue(1)
                R.id.tv -> bottomNavVM.linkingStatus.setValue(2)
                R.id.gps -> bottomNavVM.linkingStatus.setValue(3)
                R.id.more -> bottomNavVM.linkingStatus.setValue(4)
                else -> Log.d(TAG, "Error when select items")
            }

            // pop all fragments of the reselected tab
            UiHelper.popToStart(
                    supportFragmentManager, bottomNavVM.linkingStatus.value!!)
        }

        // title support
        navControllerData.observe(this) { controller ->
            setupActionBarWithNavController(controller)

            // nav state
            when (controller.graph.id)
            {
                // Runs on each controller emission while the activity is started, so switching
                // tabs also consumes that tab's pending flag.
                R.id.score -> updateTabState(MainTab.Score)
                R.id.team -> updateTabState(MainTab.Team)
                R.id.tv -> updateTabState(MainTab.TV)
                R.id.gps -> updateTabState(MainTab.GPS)
                R.id.more -> updateTabState(MainTab.More)
            }

            // tutorial
            when (controller.currentDestination?.id)
            {
                // The GPS tutorial flag is written before launch, so it opens once. The team intro
                // opens whenever isTeamIntroShown is false when the team home is current.
                R.id.gpsHomeFragment ->
                {
                    if (!Preferences.isGpsTutorialShown())
                    {
                        Preferences.setGpsTutorialShown(true)
                        startActivity(Intent(this, GpsTutorialActivity::class.java))
                        overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                    }
                }
                R.id.teamHomeFragment ->
                {
                    if (!Preferences.isTeamIntroShown())
                    {
                        startActivity(Intent(this, TeamIntroActivity::class.java))
                        overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                    }
                }
            }
        }
        // Stored only after the observers are attached, so onSupportNavigateUp uses the wired
        // LiveData.
        this.navControllerData = navControllerData
    }


    private fun configureBottomNav()
    {
        // Labels stay visible on all five items regardless of selection.
        binding.bottomNavigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED

        // keep the 5 label equal size
        binding.bottomNavigation.isItemHorizontalTranslationEnabled = false

        // keep the original color of icon
        binding.bottomNavigation.itemIconTintList = null
    }


    // measure bottom navigation and content view height
    private fun measureLayoutHeights()
    {
        // bottom navigation height
        if (Preferences.getInt("Bottom_Navigation_height", 0) == 0)
        {
            // Each measurement happens only while its stored value is 0. Early layout passes may
            // report 0, so the listener stays until a non-zero height, which is stored once; the
            // listener then removes itself, so later launches skip measuring.
            val bottomNavigationViewTreeObserver = binding.bottomNavigation.viewTreeObserver
            if (bottomNavigationViewTreeObserver.isAlive)
            {
                bottomNavigationViewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener
                {
                    override fun onGlobalLayout()
                    {
                        if (binding.bottomNavigation == null) return

                        val height = binding.bottomNavigation.height
                        Log.d(TAG, "mBottomNavigation height = $height")

                        if (height != 0)
                        {
                            binding.bottomNavigation.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            Preferences.putInt("Bottom_Navigation_height", height)
                        }
                    }
                })
            }
        }

        // content frame height
        if (Preferences.getInt("Content_Height", 0) == 0)
        {
            // Same pattern as above for the fragment container, stored under its own key.
            val contentFrameViewTreeObserver = binding.container.viewTreeObserver
            if (contentFrameViewTreeObserver.isAlive)
            {
                contentFrameViewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener
                {
                    override fun onGlobalLayout()
                    {
                        val height = binding.container.height
                        Log.d(TAG, "mContentFrame = $height")

                        if (height != 0)
                        {
                            binding.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            Preferences.putInt("Content_Height", height)
                        }
                    }
                })
            }
        }
    }


    private fun requestLinkCancel(data: LinkScoreData)
    {
        // Data without a game model id does nothing: no dialog, no request.
        val id = data.gameModelId ?: return

        // The result observer is added once, before the first request, so the outcome cannot be missed.
        if (!isScoreResultObserved)
        {
            // Set before observing, and the observer is tied to this activity, so it is removed
            // when the activity is destroyed.
            isScoreResultObserved = true
            bottomNavVM.scoreResult.observe(this) { isCanceled ->
                onCancelLinkResult(isCanceled)
            }
        }

        // A dialog already showing from an earlier request is reused, so only one loading dialog
        // is ever visible.
        if (loadingDialog == null)
        {
            loadingDialog = LoadingDialog.newInstance()
            loadingDialog!!.show(supportFragmentManager, "loading")
        }
        // The outcome arrives through scoreResult, then onCancelLinkResult, then
        // dismissLinkDialog.
        bottomNavVM.cancelLinkedAccount(id, ParseUser.getCurrentUser().objectId)
    }


    private fun onCancelLinkResult(isSucceeded: Boolean?)
    {
        // A null result leaves the loading dialog showing.
        isSucceeded?.let {
            dismissLinkDialog(it)
        }
    }


    private fun dismissLinkDialog(isSucceeded: Boolean)
    {
        // The dialog is dismissed on both success and failure; only success notifies other
        // screens.
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }

        if (isSucceeded)
        {
            val intent = Intent("CANCEL_LINKED_SCORE_RESULT")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }


    private val receiverSyncScore: BroadcastReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent)
        {
            Log.d(TAG, "receiverSyncScore onReceive intent = $intent")

            // With link data, the data is stored in the view model so onUserLoggedIn can resume
            // after a login, then shown. Without it, a URL extra is opened in any app that can
            // view it.
            val serializable = intent.getSerializableExtra("arg_link_data")
            Log.d(TAG, "serializable = $serializable")
            if (serializable != null)
            {
                val linkScoreData = serializable as LinkScoreData
                bottomNavVM.setLinkScoreData(linkScoreData)
                showSyncScoreUi(linkScoreData)
            }
            else
            {
                val url = intent.getStringExtra("ARG_SYNC_URL")
                Log.d(TAG, "receiverSyncScore url = $url")
                if (url != null)
                {
                    try
                    {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        startActivity(i)
                    }
                    catch (e: ActivityNotFoundException)
                    {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    private val receiverLogoutNotify: BroadcastReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent)
        {
            Log.d(TAG, "receiverLogoutNotify onReceive intent = $intent")

            // reset vm status
            bottomNavVM.linkResult.value = true
            // All five tab flags are set to true. TV is consumed immediately by selectTab below;
            // each other flag is consumed the next time its tab becomes current, popping it via
            // navigateToTab.
            bottomNavVM.cancelResult.value = true
            bottomNavVM.errorState.value = true
            bottomNavVM.cancelStatus.value = true
            bottomNavVM.linkError.value = true

            // nav to tv
            selectTab(MainTab.TV)
        }
    }


    private fun styleDeleteButton(dialog: AlertDialog)
    {
        // Called from the show listener, when the positive button exists.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.red_6))
    }


    private fun onDeleteScoreConfirmed(data: LinkScoreData?)
    {
        // Null data is ignored, so confirming without data does nothing.
        data?.let {
            requestLinkCancel(it)
        }
    }


    // show badge view
    fun setNotificationBadge(position: Int, count: Int)
    {
        // Position is the menu index, not an item id; the id is looked up and its badge created on
        // first use.
        val menuItem = binding.bottomNavigation.menu.getItem(position)
                ?: return

        val itemId = menuItem.itemId
        val bottomNavigationItemView = binding.bottomNavigation.getOrCreateBadge(itemId)

        // A count of 0 or less hides the badge but keeps it, so a later positive count reuses it.
        if (count > 0)
        {
            bottomNavigationItemView.number = count
            bottomNavigationItemView.isVisible = true
        }
        else
        {
            bottomNavigationItemView.isVisible = false
        }
    }


    fun selectTab(tabPage: MainTab)
    {
        // The flag check is scheduled first but runs 20 ms later, after the item selection below.
        updateTabState(tabPage)

        when (tabPage)
        {
            MainTab.Score -> binding.bottomNavigation.setSelectedItemId(R.id.score)
            MainTab.Team -> binding.bottomNavigation.setSelectedItemId(R.id.team)
            MainTab.TV -> binding.bottomNavigation.setSelectedItemId(R.id.tv)
            MainTab.GPS -> binding.bottomNavigation.setSelectedItemId(R.id.gps)
            MainTab.More -> binding.bottomNavigation.setSelectedItemId(R.id.more)
        }
    }
}
