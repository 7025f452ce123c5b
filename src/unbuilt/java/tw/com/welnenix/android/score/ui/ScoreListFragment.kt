package tw.com.welnenix.android.score.ui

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.parse.ParseObject
import com.parse.ParseUser
import dagger.hilt.android.AndroidEntryPoint
import databinding.ScoreListBinding
import me.grantland.widget.AutofitTextView
import network.ApiState
import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.FavoriteHintDialog
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.UserModel
import tw.com.welnenix.android.score.CaddyFeedbackActivity
import tw.com.welnenix.android.score.LinkScoreData
import tw.com.welnenix.android.score.PersonalScoreNoteActivity
import tw.com.welnenix.android.score.PlayerAndScoreList
import tw.com.welnenix.android.score.SyncScoreDialog
import tw.com.welnenix.android.score.adapter.NewPersonalScoreCardAdapter
import tw.com.welnenix.android.score.viewmodel.ScoreViewModel
import tw.com.welnenix.android.score.viewmodel.ScoreViewModel.Companion.ScoreCardCategory
import utils.AnalyticsTracker
import utils.AppUtils
import utils.DateUtils
import utils.FragmentNavigator
import utils.PrefsHelper

/**
 * Lists a player's score cards in one of four categories (all, pinned, one course, or one game
 * opened from a notification). It reads and writes the activity-scoped ScoreViewModel, so category
 * and list state outlive this fragment and are shared with the other screens of the activity.
 */
@AndroidEntryPoint
class ScoreListFragment : Fragment() {

    companion object {

        private val TAG: String by lazy { ScoreListFragment::class.java.name }

        const val CANCEL_LINKED_SCORE_RESULT = "CANCEL_LINKED_SCORE_RESULT"
    }

    private var _binding: ScoreListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Observers and callbacks that can fire
     * outside that window check _binding before they touch views.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so allGameList survives when this fragment is recreated. initUI uses
     * that to skip a network refresh.
     */
    private val viewModel: ScoreViewModel by activityViewModels()

    private var adapter: NewPersonalScoreCardAdapter? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives through view
     * teardown and can refresh the list while no view exists.
     */
    private fun initLocalBroadcast() {
        activity?.let { activity ->
            IntentFilter().apply {
                addAction(CANCEL_LINKED_SCORE_RESULT)
                LocalBroadcastManager.getInstance(activity).registerReceiver(cancelLinkedScoreResult, this)
            }
        }
    }

    private fun initUI() {

        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.gf_loading_4,
            R.color.gf_loading_3,
            R.color.gf_loading_2,
            R.color.gf_loading_1
        )
        binding.swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        binding.jumpToTopButton.setOnClickListener(onClickListener)

        binding.scoreList.addOnScrollListener(onScrollListener)

        binding.scoreList.layoutManager = LinearLayoutManager(activity)

        // The adapter is kept across view recreation. Only the RecyclerView's reference is dropped
        // in onDestroyView, so its data and header survive going back.
        if (adapter == null) {

            adapter = NewPersonalScoreCardAdapter(personalScoreCardListener)
        }

        binding.scoreList.adapter = adapter

        // A null allGameList means nothing has been loaded yet. Otherwise the cached list is
        // filtered locally for the current category, with no refresh.
        if (viewModel.allGameList.value == null) {

            dispatchRefresh()
        } else {

            composeGameList()
        }
    }

    fun dispatchRefresh() {

        viewModel.scoreListRefresh()
    }

    private fun dispatchObserve() {

        viewModel.apiNetworkState.observe(viewLifecycleOwner) {

            // LiveData may hold null, for example before the first emission, and that value is
            // ignored.
            it ?: return@observe

            // The view may already be gone when a value arrives, and dispatchNetworkState touches
            // binding.
            if (_binding == null) return@observe

            dispatchNetworkState(it)
        }

        viewModel.detailGameList.observe(viewLifecycleOwner) {

            it ?: return@observe

            if (_binding == null) return@observe

            // The cast assumes the view model always posts an ArrayList. Any other List
            // implementation throws here.
            val gameModelList = it as ArrayList<GameModel>

            Log.d(TAG, "gameModelList size = ${gameModelList.size}")

            adapter?.setDataSource(gameModelList)

            updateCourseStatistics(gameModelList)
        }

        // A null game is not skipped here, unlike the other observers. It means the notification's
        // game could not be found, so the whole activity is closed.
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

                // finish comes before overridePendingTransition so the slide-down exit animation
                // applies to this close.
                requireActivity().finish()

                requireActivity().overridePendingTransition(
                    R.anim.translate_bottom_in,
                    R.anim.always_show
                )
            } else {

                val gameModelList = arrayListOf(model)

                adapter?.setDataSource(gameModelList)

                updateCourseStatistics(gameModelList)
            }
        }

        viewModel.deleteGameResult.observe(viewLifecycleOwner) {

            it ?: return@observe

            if (_binding == null) return@observe

            Log.d(TAG, "deleteGameResult result = $it")

            // An empty result under "requestKey" tells the parent that the score data changed. The
            // same signal is sent after an edit and after a linked score is cancelled.
            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            // In the notification category the list holds only the deleted game, so the screen is
            // popped instead of removing the row.
            if (viewModel.scoreCardCategory == ScoreCardCategory.NOTIFICATION.ordinal) {

                requireActivity().supportFragmentManager.popBackStackImmediate()
            } else {

                val removeResult = adapter?.removeGame(it)

                Log.d(TAG, "removeResult = $removeResult")

                val gameList = adapter?.getGameList()
                // After removal the header is recomputed from the adapter's remaining list. An
                // empty list gives a round count of 0.
                updateCourseStatistics(gameList!!)
            }
        }
    }

    /**
     * Derives detailGameList from allGameList for the current category. For the notification
     * category it fetches the single game instead, and the result arrives through singleGame.
     */
    private fun composeGameList() {

        val gameList = arrayListOf<GameModel>()

        Log.d(TAG, "viewModel.scoreCardCategory = ${viewModel.scoreCardCategory}")
        Log.d(TAG, "ScoreViewModel.Companion.ScoreCardCategory.NOTIFICATION.ordinal = ${ScoreCardCategory.NOTIFICATION.ordinal}")

        when (viewModel.scoreCardCategory) {
            ScoreCardCategory.ALL.ordinal -> {
                viewModel.detailGameList.value = viewModel.allGameList.value
            }

            ScoreCardCategory.COLLECTED.ordinal -> {
                // Cast as in the observer. This assumes allGameList is non-null, which initUI
                // checks before calling.
                for (model in viewModel.allGameList.value as ArrayList<GameModel>) {
                    if (model.isFavoriteGame) gameList.add(model)
                }
                viewModel.detailGameList.value = gameList
            }

            ScoreCardCategory.COURSE.ordinal -> {
                val courseName = arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

                for (model in viewModel.allGameList.value as ArrayList<GameModel>) {

                    // Games are matched by course name, not id. With several matches,
                    // categoryCourse ends up holding the course of the last one.
                    if (model.course?.getCourseName() == courseName) {
                        gameList.add(model)

                        viewModel.categoryCourse.value = model.course
                    }
                }

                viewModel.detailGameList.value = gameList

                // Only the course category gets a header view. Its values come from the launch
                // arguments, and updateCourseStatistics then overwrites them from the filtered
                // list.
                val headerView = generateHeaderView()
                adapter?.setHeaderView(headerView)
            }

            ScoreCardCategory.NOTIFICATION.ordinal -> {
                Log.d(TAG, "Get ID")
                viewModel.fetchGameFromNotification()
            }

            else -> {
                Log.d(TAG, "")
            }
        }
    }

    private val onClickListener = View.OnClickListener {

        when (it.id) {
            R.id.jumpToTopButton -> {
                FragmentNavigator.scrollToTop(binding.scoreList)
            }
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // An offset of 0 means the list is at the very top. The button is then slid out and
            // hidden. Otherwise it is shown only when hidden, so the slide-in animation does not
            // restart on every scroll event.
            if (recyclerView.computeVerticalScrollOffset() == 0) {

                val shake = AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_out)

                binding.jumpToTopButton.startAnimation(shake)

                binding.jumpToTopButton.visibility = View.GONE
            } else {

                if (binding.jumpToTopButton.visibility == View.GONE) {

                    val shake = AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_in)

                    binding.jumpToTopButton.startAnimation(shake)

                    binding.jumpToTopButton.visibility = View.VISIBLE
                }
            }
        }
    }

    private val personalScoreCardListener = object : NewPersonalScoreCardAdapter.PersonalScoreCardListener {

        override fun onClickCaddyRating(game: GameModel) {

            val intent = Intent(activity, CaddyFeedbackActivity::class.java)

            intent.putExtra("ARG_GAME_MODEL_OBJECT_ID", game.objectId)

            caddyRateLauncher.launch(intent)

            requireActivity().overridePendingTransition(
                R.anim.translate_bottom_in,
                R.anim.always_show
            )
        }

        override fun onClickDeleteScore(canDeleteGame: Boolean, game: GameModel) {

            dispatchDeleteScore(canDeleteGame, game)
        }

        override fun onClickEditScore(game: GameModel) {

            // A game that can rate a caddy and already has a linked game opens the sync dialog
            // instead of the editor.
            if (game.canRatingCaddy() && game.get("linkedGame") != null) {

                dispatchOpenLinkScoreDialog(game)
            } else {

                dispatchEditScore(game)
            }
        }

        override fun onClickFavorite(game: GameModel) {

            // The flag is flipped locally and saved in the background. The list and hint update at
            // once, without waiting for the save to finish.
            game.isFavoriteGame = !game.isFavoriteGame

            game.saveInBackground()

            FavoriteHintDialog(activity).apply {
                if (game.isFavoriteGame) {

                    setMessageRes(1003)

                    AnalyticsTracker.trackEvent(
                        requireActivity().application,
                        "Pin a Score"
                    )

                } else {

                    setMessageRes(1004)
                }
            }.show()

            // A full rebind is used because the adapter is not told which row changed.
            adapter?.notifyDataSetChanged()
        }

        override fun onClickNote(game: GameModel) {

            dispatchPersonalScoreNote(game)
        }

        override fun onClickShare(game: GameModel) {
            this@ScoreListFragment.onClickShare(game)
        }
    }

    private fun dispatchDeleteScore(canDeleteGame: Boolean, model: GameModel) {

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.general_alert)
            .setMessage(R.string.score_scoreList_dialog_areYouSureToDeleteRecord)
            .setNegativeButton(R.string.cancel_button, null)
            .setPositiveButton(R.string.general_delete) { _, _ ->

                viewModel.deleteGame(canDeleteGame, model)
            }
            .show()
    }

    private fun dispatchEditScore(model: GameModel) {

        val intent = Intent(activity, AddScoreCardActivity::class.java)

        intent.putExtra("ARG_GAME_ID", model.objectId)
        intent.putExtra("ARG_GAME_START_TIME_KEY", DateUtils.format(model.gameStartTime))
        addScoreCardLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    private fun dispatchPersonalScoreNote(model: GameModel) {

        // The user is matched by reference identity (===), not by objectId. Only slots 0 to 3 are
        // checked. If no slot holds that same instance, no note screen opens.
        val user = ParseUser.getCurrentUser() as UserModel
        var playerHoleIndex = -1
        for (index in 0..3) {

            if (model.getPlayer(index) === user) {

                playerHoleIndex = index
                break
            }
        }

        if (playerHoleIndex == -1) {

            Log.d(TAG, "ERROR! No note available")
        } else {

            Intent(activity, PersonalScoreNoteActivity::class.java).apply {
                val existedNote = model.getPlayerNote(playerHoleIndex)
                // A missing note opens the screen in add mode. An existing one is passed along for
                // editing.
                if (existedNote == null) {

                    putExtra("ARG_ADD_MEMO", true)
                } else {

                    putExtra("ARG_ADD_MEMO", false)
                    putExtra("ARG_EXISTED_NOTE", existedNote)
                }
                putExtra("ARG_GAME_OBJECT_ID", model.objectId)
                putExtra("ARG_PLAYER_OBJECT_ID", user.objectId)
                putExtra("ARG_PLAYER_INDEX", playerHoleIndex)

                noteLauncher.launch(this)
                requireActivity().overridePendingTransition(
                    R.anim.translate_bottom_in,
                    R.anim.always_show
                )
            }
        }
    }

    private fun dispatchOpenLinkScoreDialog(model: GameModel) {

        Log.d(TAG, "")

        val gameScoreArray = arrayListOf<PlayerAndScoreList>()

        // Builds one name and total score per player for the sync dialog. The name falls back from
        // real name to nickname to an empty string. A missing score profile counts as "0".
        for (playerIndex in 0 until model.getPlayerNickNameCount()) {

            var playerName = ""
            model.getPlayer(playerIndex)?.let {
                playerName = if (it.realName == null) {

                    val nickName = model.getPlayerNickname(playerIndex)
                    if (nickName != null) {

                        Log.d(TAG, "playerName = $nickName")
                        nickName
                    } else {

                        Log.d(TAG, "ERROR! no nickname")
                        ""
                    }
                } else {

                    it.realName
                }
            } ?: run {

                val nickName = model.getPlayerNickname(playerIndex)
                if (nickName != null) {

                    playerName = nickName
                    Log.d(TAG, "playerName = $playerName")
                } else {

                    Log.d(TAG, "ERROR! no nickname")
                }
            }

            val score = model.getScoreCardProfileForUser(playerIndex)?.sumScore ?: "0"

            gameScoreArray.add(PlayerAndScoreList(playerName, score))
        }

        // This expects course and gameStartTime to be set on the model.
        val envelope = LinkScoreData(
            model.course.getCourseName(),
            model.gameStartTime.time,
            model.objectId,
            null,
            gameScoreArray
        )

        Log.d(TAG, "linkScoreDialog")

        val linkScoreDialog = SyncScoreDialog.newInstance(envelope, "TYPE_EDIT_SYNC")
        linkScoreDialog.show(requireActivity().supportFragmentManager, "")
    }

    private val addScoreCardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Any successful result refreshes the list and signals the parent. The share prompt
        // appears only for a newly created game, and only while the user has not opted out with
        // "do not remind me".
        if (it.resultCode == Activity.RESULT_OK) {

            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            // refresh
            viewModel.scoreListRefresh()

            it.data?.let { data ->
                if (!PrefsHelper.getBoolean("pref_no_not_show_share_new_score", false)
                    && data.getBooleanExtra("ARG_NEW_GAME_CREATED_SUCCESS", false)
                ) {

                    val gameId = data.getStringExtra("ARG_NEW_GAME_OBJECT_ID")
                    gameId?.let { id ->

                        showShareAfterCreatedScoreDialog(ParseObject.createWithoutData(GameModel::class.java, id))
                    }
                }
            }
        }
    }

    private val caddyRateLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {

            // The spinner is turned on before the refresh so it shows at once, before the network
            // state reports Loading.
            binding.swipeRefreshLayout.isRefreshing = true
            onRefreshListener.onRefresh()
        }
    }

    // The note screen shares the caddy rating launcher and its refresh-on-result handling
    private val noteLauncher = caddyRateLauncher

    /**
     * Fills the adapter header with the round count and the sum and putting averages of the given
     * list. The averages are computed by the view model.
     */
    private fun updateCourseStatistics(list: ArrayList<GameModel>) {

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

    private fun dispatchNetworkState(apiNetworkState: ApiState) {

        // Loading shows the spinner. Success and Error both hide it, and Error also shows its
        // message. Any other state is only logged.
        if (apiNetworkState == ApiState.Loading) {

            binding.swipeRefreshLayout.isRefreshing = true
        } else if (apiNetworkState == ApiState.Success || apiNetworkState is ApiState.Error) {

            binding.swipeRefreshLayout.isRefreshing = false

            if (apiNetworkState is ApiState.Error) {
                Toast.makeText(activity, apiNetworkState.message, Toast.LENGTH_SHORT).show()
            }
        } else {

            Log.d(TAG, "apiNetworkState = $apiNetworkState")
        }
    }

    private fun generateHeaderView(): View {

        // Inflated with no parent. The adapter receives it through setHeaderView.
        val headerView = View.inflate(activity, R.layout.row_personal_course_score, null)

        val courseName = arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

        headerView.findViewById<AutofitTextView>(R.id.courseName).text = courseName

        arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_IMAGE_URL")?.let {

            Glide.with(requireActivity())
                .load(it)
                .apply(RequestOptions().centerCrop())
                .into(headerView.findViewById<ImageView>(R.id.courseImage))
        }

        val round = String.format(
            getString(R.string.score_mainPage_listItem_total),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_COUNT")
        )
        headerView.findViewById<TextView>(R.id.count).text = round

        val sum = String.format(
            getString(R.string.score_mainPage_listItem_avgWith),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_SUM_AVERAGE")
        )
        headerView.findViewById<TextView>(R.id.sumAverage).text = sum

        val putting = String.format(
            getString(R.string.score_mainPage_listItem_avgPuttWith),
            arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_PUTTING_AVERAGE") ?: null
        )
        headerView.findViewById<TextView>(R.id.puttingAverage).text = putting

        // Dims the course image so the header text stays readable over it.
        headerView.findViewById<ImageView>(R.id.darkBackground).alpha = 0.2f

        headerView.findViewById<TextView>(R.id.courseName).apply {
            AppUtils.applyTextStyle(this, this@ScoreListFragment.resources)
        }
        headerView.findViewById<TextView>(R.id.sumAverage).apply {
            AppUtils.applyTextStyle(this, this@ScoreListFragment.resources)
        }
        headerView.findViewById<TextView>(R.id.count).apply {
            AppUtils.applyTextStyle(this, this@ScoreListFragment.resources)
        }
        headerView.findViewById<TextView>(R.id.puttingAverage).apply {
            AppUtils.applyTextStyle(this, this@ScoreListFragment.resources)
        }

        return headerView
    }

    private fun onClickShare(model: GameModel) {

        AnalyticsTracker.trackEvent(
            requireActivity().application,
            "click share btn"
        )

        AppUtils.shareText(
            activity,
            R.string.score_scoreList_dialog_listItem_shareYourRecord,
            "https://www.scores.example/games/score_share.php?h=${model.objectId}"
        )
    }

    private fun showShareAfterCreatedScoreDialog(model: GameModel) {

        // A padded container that holds a "do not remind me" checkbox for the share prompt.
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

                        onClickShare(model)
                    }
                    .setOnDismissListener {
                        // The opt-out is saved on any dismissal (share, cancel or outside tap), as
                        // long as the box is checked.
                        if (isChecked) {

                            PrefsHelper.putBoolean(
                                "pref_no_not_show_share_new_score",
                                true
                            )
                        }
                    }
                    .show()
            }
        }
    }

    private val cancelLinkedScoreResult = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "cancelLinkedScoreResult onReceive intent = $intent")

            parentFragmentManager.setFragmentResult("requestKey", Bundle())

            dispatchRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears any stale change signal left from an earlier instance before this list starts.
        parentFragmentManager
            .clearFragmentResult("requestKey")

        val gameList = viewModel.allGameList.value

        Log.d(TAG, "gameList = $gameList")

        arguments?.also {
            // The category is stored as an enum ordinal. A missing argument reads as 0, so it
            // matches whichever category has ordinal 0.
            viewModel.scoreCardCategory =
                it.getInt("ARG_SCORE_CARD_CATEGORY")

            when (viewModel.scoreCardCategory) {
                ScoreCardCategory.ALL.ordinal -> {

                    AnalyticsTracker.trackEvent(requireActivity().application, "Open All Score Page")
                }

                ScoreCardCategory.COLLECTED.ordinal -> {

                    AnalyticsTracker.trackEvent(requireActivity().application, "Open Pinned Score Page")
                }

                ScoreCardCategory.COURSE.ordinal -> {

                    val courseName = it.getString("ARG_SCORE_CARD_FROM_COURSE_NAME")

                    AnalyticsTracker.trackEventWithParam(requireActivity().application, "Open Course Score Page", "courseName", courseName)
                }

                ScoreCardCategory.NOTIFICATION.ordinal -> {

                    Log.d(TAG, "Get Category from notification")

                    viewModel.scoreCardCategory = ScoreCardCategory.NOTIFICATION.ordinal

                    // The game id is handed to the view model, which fetches it once
                    // composeGameList runs for this category.
                    viewModel.gameIdFromNotification.value =
                        it.getString("ARG_SCORE_CARD_FROM_NOTIFICATION_GAME")

                    AnalyticsTracker.trackEvent(requireActivity().application, "Open Score Page from Notification")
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
        _binding = ScoreListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()

        // Observers are attached after initUI, so a cached list that composeGameList posted is
        // delivered as soon as they subscribe.
        dispatchObserve()

        // Needed for onCreateOptionsMenu to be called. The notification category gets no add
        // button there.
        setHasOptionsMenu(true)
    }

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

                    // This requires arguments. It is reached only in the course category, which
                    // was itself read from arguments.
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

        Intent(activity, AddScoreCardActivity::class.java).apply {
            if (viewModel.scoreCardCategory == ScoreCardCategory.COURSE.ordinal) {

                // New scores started from a course screen are preset to that course's id.
                putExtra(
                    "ARG_NEW_GAME_FROM_COURSE",
                    arguments?.getString("ARG_SCORE_CARD_FROM_COURSE_ID")
                )
            }

            addScoreCardLauncher.launch(this)

            requireActivity().overridePendingTransition(
                R.anim.translate_bottom_in,
                R.anim.always_show
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter releases its hold on the old RecyclerView, because the adapter
        // itself outlives the view.
        binding.scoreList.adapter = null

        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // The receiver is unregistered in onDestroy to match its registration in onCreate. If
        // activity is already null here, the receiver stays registered.
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(cancelLinkedScoreResult)
        }
    }
}
