/*
 * Shows a list of the viewer's game score cards and a header of round count and averages, filtered
 * by the category passed in the arguments. onCreate stores the category in the activity-scoped
 * ScoreViewModel and registers a local broadcast receiver. onViewCreated then either starts a
 * refresh or filters the already loaded games, and subscribes to the view model's LiveData, which
 * fill the adapter, the header and the refresh spinner. Edit, add, note and caddy screens are
 * launched for a result, and a returned change triggers a reload and an empty fragment result
 * under "requestKey" for the parent.
 */
package tw.com.welnenix.android.feature.score.ui

import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dto.GameSnapshot
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.golf.ui.UiHelper
import app.ui.binding.CardItemBinding
import app.ui.binding.RecyclerRefreshBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import network.NetworkState
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData
import tw.com.welnenix.android.feature.score.PlayerAndScoreList
import tw.com.welnenix.android.feature.score.ScoreEditDestination
import tw.com.welnenix.android.feature.score.adapter.NewPersonalScoreCardAdapter
import tw.com.welnenix.android.feature.score.hasLinkableScoreData
import tw.com.welnenix.android.feature.score.scoreEditDestination
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel.Companion.ScoreCardCategory
import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity
import tw.com.welnenix.android.infrastructure.component.FavoriteHintDialog

/**
 * Injected by Hilt; the view model is shared with the host activity, so the category and loaded
 * games outlive this fragment's view.
 */
@AndroidEntryPoint
class ScoreListFragment : Hilt_ScoreListFragment() {

    companion object {

        /**
         * Computed on first use and used only for log lines.
         */
        private val TAG: String by lazy { ScoreListFragment::class.java.name }

        /**
         * Action of the local broadcast that makes this list report a change to its parent and
         * reload; registered in onCreate and unregistered in onDestroy.
         */
        const val CANCEL_LINKED_SCORE_RESULT = "CANCEL_LINKED_SCORE_RESULT"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; observers and callbacks check it
     * before touching views.
     */
    private var _binding: RecyclerRefreshBinding? = null
    /**
     * Throws if read while the view is gone, so code that may run outside the view lifetime must
     * test _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Activity-scoped, so every fragment of the same activity sees the same ScoreViewModel,
     * including the scoreCardCategory set in onCreate.
     */
    private val viewModel: ScoreViewModel by activityViewModels()

    /**
     * Outlives view rebuilds: initUI creates it only once and reattaches it, while onDestroyView
     * only detaches it from the RecyclerView.
     */
    private var adapter: NewPersonalScoreCardAdapter? = null

    /**
     * Called once from onCreate; with no attached activity nothing is registered, and onDestroy
     * still tries to unregister.
     */
    private fun initLocalBroadcast() {
        activity?.let { activity ->
            IntentFilter().apply {
                addAction(CANCEL_LINKED_SCORE_RESULT)
                // Inside apply, this is the filter that now holds the single action.
                LocalBroadcastManager.getInstance(activity).registerReceiver(cancelLinkedScoreResult, this)
            }
        }
    }

    /**
     * Wires the refresh gesture, the scroll-to-top button and the list, then picks the data
     * source: with no games loaded yet a refresh is started and the results arrive through the
     * observers, otherwise the loaded games are filtered at once for the category.
     */
    private fun initUI() {

        binding.refreshLayout.setColorSchemeResources(
            R.color.gf_loading_4,
            R.color.gf_loading_3,
            R.color.gf_loading_2,
            R.color.gf_loading_1
        )
        binding.refreshLayout.setOnRefreshListener(onRefreshListener)

        binding.button.setOnClickListener(onClickListener)

        binding.recyclerView.addOnScrollListener(onScrollListener)

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        if (adapter == null) {

            adapter = NewPersonalScoreCardAdapter(requireActivity().application, personalScoreCardListener)
        }

        binding.recyclerView.adapter = adapter

        // Null means nothing was ever loaded; an empty list still goes through composeGameList.
        if (viewModel.allGameList.value == null) {

            dispatchRefresh()
        } else {

            composeGameList()
        }
    }

    /**
     * Callable by the host to force a reload; the loading state and the new lists come back
     * through the LiveData observed in dispatchObserve.
     */
    fun dispatchRefresh() {

        viewModel.scoreListRefresh()
    }

    /**
     * Observers are tied to viewLifecycleOwner so they stop with the view; each still returns
     * early when _binding is null.
     */
    private fun dispatchObserve() {

        viewModel.apiNetworkState.observe(viewLifecycleOwner) {

            // Null values are ignored so a cleared state does not blank the list.
            it ?: return@observe

            if (_binding == null) return@observe

            dispatchNetworkState(it)
        }

        viewModel.detailGameList.observe(viewLifecycleOwner) {

            it ?: return@observe

            if (_binding == null) return@observe

            // Copied into a new ArrayList so the adapter holds its own list rather than the
            // LiveData's value.
            val gameModelList = ArrayList(it)

            Log.d(TAG, "gameModelList size = ${gameModelList.size}")

            adapter?.setDataSource(gameModelList)

            // The header's count and averages are computed from the same list the adapter shows.
            updateCourseStatistics(gameModelList)
        }

        // Notification mode delivers its single game here; unlike the other observers a null is
        // acted on, meaning the game could not be found, so the screen closes.
        viewModel.singleGame.observe(viewLifecycleOwner) { model ->

            Log.d(TAG, "singleGame it = $model")

            if (_binding == null) return@observe

            if (model == null) {

                Toast.makeText(
                    activity,
                    R.string.score_scoreList_dialog_cannotFindRecordPleaseCheckAgain,
                    Toast.LENGTH_SHORT
                )
                    .show()

                requireActivity().finish()

                // Called right after finish so the closing uses these animations.
                requireActivity().overridePendingTransition(
                    R.anim.translate_bottom_in,
                    R.anim.always_show
                )
            } else {

                // Wrapped in a one-element list so the adapter and the statistics treat
                // notification mode like the list modes.
                val gameModelList = arrayListOf(model)

                adapter?.setDataSource(gameModelList)

                updateCourseStatistics(gameModelList)
            }
        }

        viewModel.deleteGameResult.observe(viewLifecycleOwner) {

            it ?: return@observe

            if (_binding == null) return@observe

            Log.d(TAG, "deleteGameResult result = $it")

            // Tells the parent that the score list changed; the same key is used after edits and
            // after the cancel broadcast.
            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            // In notification mode the only game shown is gone, so the fragment is popped instead
            // of removing a row.
            if (viewModel.scoreCardCategory == ScoreCardCategory.NOTIFICATION.ordinal) {

                requireActivity().supportFragmentManager.popBackStackImmediate()
            } else {

                // The deleted game's value is handed to removeGame, and the adapter's remaining
                // list then recomputes the header.
                val removeResult = adapter?.removeGame(it)

                Log.d(TAG, "removeResult = $removeResult")

                val gameList = adapter?.gameList
                updateCourseStatistics(gameList!!)
            }
        }
    }

    /**
     * Derives detailGameList from allGameList by category, and that LiveData's observer fills the
     * adapter. COLLECTED and COURSE require allGameList to be non-null, which initUI checks before
     * calling. Example: three loaded games of which one is pinned by the viewer give one card in
     * COLLECTED.
     */
    private fun composeGameList() {

        val gameList = arrayListOf<GameSnapshot>()

        Log.d(TAG, "viewModel.scoreCardCategory = ${viewModel.scoreCardCategory}")
        Log.d(TAG, "ScoreViewModel.Companion.ScoreCardCategory.NOTIFICATION.ordinal = ${ScoreCardCategory.NOTIFICATION.ordinal}")

        when (viewModel.scoreCardCategory) {
            ScoreCardCategory.ALL.ordinal -> {
                // ALL passes the same list on without filtering.
                viewModel.detailGameList.value = viewModel.allGameList.value
            }

            ScoreCardCategory.COLLECTED.ordinal -> {
                for (model in viewModel.allGameList.value!!) {
                    if (model.isFavoriteByViewer) gameList.add(model)
                }
                viewModel.detailGameList.value = gameList
            }

            ScoreCardCategory.COURSE.ordinal -> {
                // Games are matched on course name equality; a missing argument matches only games
                // whose courseName is null.
                val courseName = arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

                for (model in viewModel.allGameList.value!!) {

                    if (model.courseName == courseName) {
                        gameList.add(model)

                        // Set for every match, so it ends holding the last matching game's course
                        // id and stays unchanged when nothing matches.
                        viewModel.categoryCourse.value = model.courseObjectId
                    }
                }

                viewModel.detailGameList.value = gameList

                // detailGameList was set above before the observers exist; LiveData hands its
                // latest value to the observer added in dispatchObserve, so the header is already
                // attached when the statistics are written into it.
                val headerView = generateHeaderView()
                adapter?.setHeaderView(headerView)
            }

            ScoreCardCategory.NOTIFICATION.ordinal -> {
                Log.d(TAG, "Get ID")
                // The single game comes back through the singleGame observer.
                viewModel.fetchGameFromNotification()
            }

            else -> {
                Log.d(TAG, "")
            }
        }
    }

    /**
     * Only the floating button is handled; it scrolls the list back to the top.
     */
    private val onClickListener = View.OnClickListener {

        when (it.id) {
            R.id.button -> {
                UiHelper.scrollRecyclerToTop(binding.recyclerView)
            }
        }
    }

    /**
     * Hides the scroll-to-top button when the list sits at its top and brings it back once the
     * list moves away.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Offset 0 is the top; the hide animation runs on every scroll event there, while the
            // show animation runs only when the button was GONE.
            if (recyclerView.computeVerticalScrollOffset() == 0) {

                val shake = AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_out)

                binding.button.startAnimation(shake)

                binding.button.visibility = View.GONE
            } else {

                if (binding.button.visibility == View.GONE) {

                    val shake = AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_in)

                    binding.button.startAnimation(shake)

                    binding.button.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Row actions coming from the adapter.
     */
    private val personalScoreCardListener = object : NewPersonalScoreCardAdapter.PersonalScoreCardListener {

        override fun onClickCaddyRating(game: GameSnapshot) {

            val intent = Intent(activity, CaddyFeedbackActivity::class.java)

            intent.putExtra("ARG_GAME_MODEL_OBJECT_ID", game.objectId)

            // Launched through caddyRateLauncher, which reloads the list on RESULT_OK.
            caddyRateLauncher.launch(intent)

            requireActivity().overridePendingTransition(
                R.anim.translate_bottom_in,
                R.anim.always_show
            )
        }

        override fun onClickDeleteScore(canDeleteGame: Boolean, game: GameSnapshot) {

            dispatchDeleteScore(canDeleteGame, game)
        }

        override fun onClickEditScore(game: GameSnapshot) {

            // A game whose caddy can be rated lets the players be linked; a self-kept game opens
            // the editor.
            if (scoreEditDestination(game) == ScoreEditDestination.LINK_PLAYERS) {

                dispatchOpenLinkScoreDialog(game)
            } else {

                dispatchEditScore(game)
            }
        }

        // Flips the pin state in the adapter at once while the view model stores it; a game with
        // no objectId is ignored before either happens. The hint dialog shows for both directions,
        // and the analytics event is logged only when pinning.
        override fun onClickFavorite(game: GameSnapshot) {

            val favorite = !game.isFavoriteByViewer
            viewModel.setFavorite(game.objectId ?: return, favorite)
            adapter?.setFavoriteState(game.objectId, favorite)

            FavoriteHintDialog(requireActivity()).apply {
                if (favorite) {

                    setMessageRes(1003)

                    Analytics.logEvent(
                        requireActivity().application,
                        "Pin a Score"
                    )

                } else {

                    setMessageRes(1004)
                }
            }.show()

        }

        override fun onClickNote(game: GameSnapshot) {

            dispatchPersonalScoreNote(game)
        }

        override fun onClickShare(game: GameSnapshot, isProvidedByCreator: Boolean) {
            // isProvidedByCreator is not used; the qualified call reaches the fragment's own
            // onClickShare, since this listener has a method of the same name.
            this@ScoreListFragment.onClickShare(game.objectId)
        }
    }

    /**
     * The delete runs only on the positive button, and not at all for a game without objectId; the
     * outcome arrives through deleteGameResult.
     */
    private fun dispatchDeleteScore(canDeleteGame: Boolean, model: GameSnapshot) {

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.general_alert)
            .setMessage(R.string.score_scoreList_dialog_areYouSureToDeleteRecord)
            .setNegativeButton(R.string.cancel_button, null)
            .setPositiveButton(R.string.general_delete) { _, _ ->

                viewModel.deleteGame(canDeleteGame, model.objectId ?: return@setPositiveButton)
            }
            .show()
    }

    /**
     * A game without objectId launches nothing; on RESULT_OK addScoreCardLauncher reloads the
     * list.
     */
    private fun dispatchEditScore(model: GameSnapshot) {

        val intent = ScoreInputActivity.createGameIntent(requireContext(), model.objectId ?: return)
        addScoreCardLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    private fun dispatchPersonalScoreNote(model: GameSnapshot) {

        // The viewer's seat; a viewer who sits in none gets no note screen.
        val playerHoleIndex = model.viewerPlayerIndex

        if (playerHoleIndex == -1) {

            Log.d(TAG, "ERROR! No note available")
        } else {

            // With no saved note the screen opens to add one; otherwise it receives the existing
            // note. Example: viewerPlayerIndex 2 sends players[2].objectId and index 2, so the
            // index must fall inside players.
            Intent(activity, PersonalScoreNoteActivity::class.java).apply {
                val existedNote = model.viewerNote
                if (existedNote == null) {

                    putExtra("ARG_ADD_MEMO", true)
                } else {

                    putExtra("ARG_ADD_MEMO", false)
                    putExtra("ARG_EXISTED_NOTE", existedNote)
                }
                putExtra("ARG_GAME_OBJECT_ID", model.objectId)
                putExtra("ARG_PLAYER_OBJECT_ID", model.players[playerHoleIndex].objectId)
                putExtra("ARG_PLAYER_INDEX", playerHoleIndex)

                // noteLauncher is caddyRateLauncher, so a RESULT_OK from the note screen reloads
                // the list.
                noteLauncher.launch(this)
                requireActivity().overridePendingTransition(
                    R.anim.translate_bottom_in,
                    R.anim.always_show
                )
            }
        }
    }

    /**
     * Builds the game's link data and opens SyncScoreDialog in edit-sync mode.
     */
    private fun dispatchOpenLinkScoreDialog(model: GameSnapshot) {

        Log.d(TAG, "")

        // The dialog needs the course, the tee-off time and a named player.
        if (!hasLinkableScoreData(model)) return

        // One name and total score per seated player: the real name, else the nickname. A missing
        // score profile counts as "0".
        val gameScoreArray = arrayListOf<PlayerAndScoreList>()
        for (player in model.players.filter { it.isPresent }) {
            val playerName = player.realName ?: player.nickname ?: ""
            // Scores are looked up by seat, not by list position. Example: seats 0 and 2 present
            // with two score profiles gives seat 0 its profile's roundId and seat 2 the value "0".
            val score = model.perPlayerProfiles.getOrNull(player.slotIndex)?.roundId ?: "0"
            gameScoreArray.add(PlayerAndScoreList(playerName, score))
        }

        // The non-null assertion on courseName relies on the hasLinkableScoreData guard above; the
        // start time is passed as epoch milliseconds, or null.
        val envelope = LinkScoreData(
            model.courseName!!,
            model.gameStartTime?.time,
            model.objectId,
            null,
            gameScoreArray
        )

        Log.d(TAG, "linkScoreDialog")

        val linkScoreDialog = SyncScoreDialog.newInstance(envelope, "TYPE_EDIT_SYNC")
        // Shown on the activity's fragment manager rather than this fragment's child manager.
        linkScoreDialog.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Shared by editing an existing game and adding a new one; RESULT_OK signals the parent and
     * reloads.
     */
    private val addScoreCardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {

            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            // refresh
            viewModel.scoreListRefresh()

            // The share prompt appears only for a newly created game, only while the user has not
            // opted out, and only when an id comes back.
            it.data?.let { data ->
                if (!Preferences.getBoolean("pref_no_not_show_share_new_score", false)
                    && data.getBooleanExtra("ARG_NEW_GAME_CREATED_SUCCESS", false)
                ) {

                    val gameId = data.getStringExtra("ARG_NEW_GAME_OBJECT_ID")
                    gameId?.let { id ->

                        showShareAfterCreatedScoreDialog(id)
                    }
                }
            }
        }
    }

    private val caddyRateLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {

            // The spinner is switched on before the refresh so it shows at once; the Idle or Error
            // network state later hides it.
            binding.refreshLayout.isRefreshing = true
            onRefreshListener.onRefresh()
        }
    }

    // The note screen shares the caddy rating launcher and its refresh-on-result handling
    private val noteLauncher = caddyRateLauncher

    /**
     * Fills the header from a list: the count is its size and the averages come from the view
     * model. Example: four games with a sum average of 85.5 show "4" and "85.5" through the format
     * strings.
     */
    private fun updateCourseStatistics(list: ArrayList<GameSnapshot>) {

        val playRound: Int = list.size
        val sumAverage: Float = viewModel.getGameSumAverage(list)
        val puttingAverage: Float = viewModel.getGamePuttingAverage(list)

        Log.d(TAG, "sumAverage = $sumAverage , puttingAverage = $puttingAverage")

        val round = String.format(
            getString(R.string.score_mainPage_listItem_total), playRound.toString()
        )
        val sum = String.format(
            getString(R.string.score_mainPage_listItem_avgWith), sumAverage.toString()
        )
        val putting = String.format(
            getString(R.string.score_mainPage_listItem_avgPuttWith), puttingAverage.toString()
        )

        adapter?.updateHeaderData(round, sum, putting)
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {

        dispatchRefresh()
    }

    private fun dispatchNetworkState(apiNetworkState: NetworkState) {

        // Loading shows the spinner. Idle and Error both hide it, and Error also shows its
        // message.
        if (apiNetworkState == NetworkState.Loading) {

            binding.refreshLayout.isRefreshing = true
        } else if (apiNetworkState == NetworkState.Idle || apiNetworkState is NetworkState.Error) {

            binding.refreshLayout.isRefreshing = false

            if (apiNetworkState is NetworkState.Error) {
                Toast.makeText(activity, apiNetworkState.message, Toast.LENGTH_SHORT).show()
            }
        } else {

            // Any state other than Loading, Idle or Error is only logged.
            Log.d(TAG, "apiNetworkState = $apiNetworkState")
        }
    }

    private fun generateHeaderView(): View {

        // Inflated with no parent. The adapter receives it through setHeaderView and fills its
        // count and averages with updateHeaderData.
        val headerView = View.inflate(activity, R.layout.row_personal_course_score, null)
        val header = CardItemBinding.bind(headerView)

        // The header's name, count and averages come from the caller's arguments, not from the
        // loaded games.
        header.autofitText.text = arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

        // The course image loads only when a URL was passed, center-cropped into the icon.
        arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_IMAGE_URL")?.let {

            Glide.with(requireActivity())
                .load(it)
                .apply(RequestOptions().centerCrop())
                .into(header.iconImage)
        }

        header.titleText.text = String.format(
            getString(R.string.score_mainPage_listItem_total),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_COUNT")
        )
        header.descriptionText.text = String.format(
            getString(R.string.score_mainPage_listItem_avgWith),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_SUM_AVERAGE")
        )
        header.valueText.text = String.format(
            getString(R.string.score_mainPage_listItem_avgPuttWith),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_PUTTING_AVERAGE")
        )

        // Applied to each of the four header texts in turn.
        for (text in listOf(header.autofitText, header.titleText, header.descriptionText, header.valueText)) {
            AppUtils.clampTextSize(text, resources)
        }

        return headerView
    }

    /**
     * Logs the share click and opens a text share built around the game id.
     */
    private fun onClickShare(gameId: String?) {

        Analytics.logEvent(
            requireActivity().application,
            "click share btn"
        )

        AppUtils.shareText(
            activity,
            R.string.score_scoreList_dialog_listItem_shareYourRecord,
            "https://www.scores.example/games/score_share.php?h=$gameId"
        )
    }

    /**
     * Asks whether to share a newly created game, with a "do not remind me" checkbox inside a
     * layout padded by 10dp on each side.
     */
    private fun showShareAfterCreatedScoreDialog(gameId: String) {

        RelativeLayout(activity).apply {
            val padding = AppUtils.dpToPx(activity, 10f).toInt()
            setPadding(padding, padding, padding, padding)
        }.also {
            CheckBox(activity).apply {
                setText(R.string.score_mainPage_dialog_checkbox_doNotRemindMe)
            }.run {
                it.addView(this)

                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.score_mainPage_dialog_title_shareRecord)
                    .setMessage(R.string.score_mainPage_dialog_label_shareNewRecordMessage)
                    .setView(it)
                    .setNegativeButton(R.string.cancel_button, null)
                    .setPositiveButton(
                        R.string.score_mainPage_dialog_button_share
                    ) { _, _ ->

                        onClickShare(gameId)
                    }
                    .setOnDismissListener {
                        // isChecked is the checkbox's, the receiver of run; the dismiss listener
                        // runs however the dialog closes, so ticking the box and then cancelling
                        // still stores the opt-out read by addScoreCardLauncher.
                        if (isChecked) {

                            Preferences.putBoolean(
                                "pref_no_not_show_share_new_score",
                                true
                            )
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * On the cancel broadcast the parent is told of a change and the list reloads; registered for
     * this fragment's whole life, not only while its view exists.
     */
    private val cancelLinkedScoreResult = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "cancelLinkedScoreResult onReceive intent = $intent")

            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            dispatchRefresh()
        }
    }

    /**
     * Order matters: the category must be in the view model before initUI and the menu read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Drops any result already stored under the key, so the parent does not receive a change
        // signal left from an earlier run.
        parentFragmentManager
            .clearFragmentResult("requestKey")

        val gameList = viewModel.allGameList.value

        Log.d(TAG, "gameList = $gameList")

        arguments?.also {
            // An absent key reads as 0, the first ScoreCardCategory ordinal.
            viewModel.scoreCardCategory =
                it.getInt("ARG_SCORE_CARD_CATEGORY")

            when (viewModel.scoreCardCategory) {
                ScoreCardCategory.ALL.ordinal -> {

                    Analytics.logEvent(requireActivity().application, "Open All Score Page")
                }

                ScoreCardCategory.COLLECTED.ordinal -> {

                    Analytics.logEvent(requireActivity().application, "Open Pinned Score Page")
                }

                ScoreCardCategory.COURSE.ordinal -> {

                    val courseName = it.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

                    Analytics.logEventWithParam(requireActivity().application, "Open Course Score Page", "courseName", courseName)
                }

                ScoreCardCategory.NOTIFICATION.ordinal -> {

                    Log.d(TAG, "Get Category from notification")

                    viewModel.scoreCardCategory = ScoreCardCategory.NOTIFICATION.ordinal

                    // The notification's game id, read later by fetchGameFromNotification.
                    viewModel.gameIdFromNotification.value =
                        it.getString("ARG_SCORE_CARD_FROM_NOTIFICATION_GAME")

                    Analytics.logEvent(requireActivity().application, "Open Score Page from Notification")
                }

                else -> {

                    Log.d(TAG, "")
                }
            }
        }

        initLocalBroadcast()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the returned root.
        _binding = RecyclerRefreshBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()

        dispatchObserve()

        // Asks for the options menu, whose content and title depend on the category.
        setHasOptionsMenu(true)
    }

    /**
     * Sets the action bar title for the category; notification mode leaves the title as it is.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        (requireActivity() as AppCompatActivity).supportActionBar?.also {

            when (viewModel.scoreCardCategory) {
                ScoreCardCategory.ALL.ordinal -> {

                    it.setTitle(R.string.score_scoreCardList_title_allScoreCard)
                }
                ScoreCardCategory.COLLECTED.ordinal -> {

                    it.setTitle(R.string.score_scoreCardList_title_favoriteScoreCard)
                }
                ScoreCardCategory.COURSE.ordinal -> {

                    it.title = requireArguments().getString("ARG_SCORE_CARD_FROM_COURSE_NAME")
                }
                ScoreCardCategory.NOTIFICATION.ordinal -> {

                }
                else -> {

                    Log.d(TAG, "")
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Notification mode gets no add button.
        if (viewModel.scoreCardCategory != ScoreCardCategory.NOTIFICATION.ordinal) {

            inflater.inflate(R.menu.menu_add_new_icon, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.add_new_button -> {

                dispatchAddNewScoreCard()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun dispatchAddNewScoreCard() {

        val courseId = arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_ID")
        // Course mode with a course id opens the input screen for that course; every other case
        // opens the plain input screen.
        val intent = if (viewModel.scoreCardCategory == ScoreCardCategory.COURSE.ordinal && courseId != null) {
            ScoreInputActivity.createCourseIntent(requireContext(), courseId)
        } else {
            ScoreInputActivity.createBaseIntent(requireContext())
        }
        intent.apply {
            addScoreCardLauncher.launch(this)

            requireActivity().overridePendingTransition(
                R.anim.translate_bottom_in,
                R.anim.always_show
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the adapter so the RecyclerView can be dropped while the adapter field is kept
        // for initUI to reattach.
        binding.recyclerView.adapter = null

        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        activity?.let {
            // Matches the registration in onCreate.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(cancelLinkedScoreResult)
        }
    }
}
