/*
 * Hosts a Compose setup screen for a new GPS score card game. Course id, course name and hole
 * number are read from arguments or saved state. User intents go to GpsScoreCardViewModel, whose
 * state and one-shot events are collected only while the view is started. State only toggles a
 * loading dialog; a Created event sets the activity result and swaps in ScoreInputFragment, and a
 * Failed event shows a toast. onViewCreated sends Started with the course id, so onCreate must
 * have filled the fields before the view exists.
 */
package app.golf.gps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.gps.ui.GpsScoreCardActivity
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment
import app.dto.GpsGameCreation
import app.golf.ui.AppUtils
import app.golf.ui.DateUtils
import app.scoring.ScoreEvent as ScoreInputIntent
import dalnelia.ContentSurface
import app.ralvitra.ReminderSettingsContent

/**
 * GPS score card settings screen. Creates a new game from the chosen settings and then
 * replaces itself with the score input fragment.
 */
class ScoreInputFragment2 :
    HiltFragmentBaseC() {
    /**
     * viewModels({ this }) scopes the view model to this fragment, so it lives as long as the
     * fragment and is not shared with the activity or siblings.
     */
    private val viewModel: GpsScoreCardViewModel by viewModels({ this })

    private var courseObjectId: String? = null
    private var courseName: String? = null
    private var holeNumber: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so after recreation the values come from
        // onSaveInstanceState; both use the same keys, and a missing hole number falls back to 1.
        val args = savedInstanceState ?: requireArguments()
        courseObjectId = args.getString("arg_course_object_id")
        courseName = args.getString("arg_course_name")
        holeNumber = args.getInt("arg_hole_number", 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must stay identical to the ones onCreate reads, or restored fragments lose
        // their course and hole.
        outState.putString("arg_course_object_id", courseObjectId)
        outState.putString("arg_course_name", courseName)
        outState.putInt("arg_hole_number", holeNumber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposing on view tree lifecycle destruction releases the composition with the
            // fragment's view rather than on detach, matching a fragment that may be kept on the
            // back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by viewModel.uiState.collectAsState()
                ContentSurface {
                    ReminderSettingsContent(
                        state = ScoreStateMapper.toState(state, courseObjectId, courseName),
                        onIntent = { onSetupIntent(it) },
                        onBack = { closeScreen() },
                        onCancel = { viewModel.handleIntent(GpsScoreCardIntent.RetryCourseLoad) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled on stop and relaunched on start; they need separate
            // launches because each collect suspends and would block the other.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { render(it) } }
                launch { viewModel.events.collect { handleEffect(it) } }
            }
        }

        // Sent each time a view is created, so returning from the back stack starts loading again
        // for the same course id.
        viewModel.handleIntent(GpsScoreCardIntent.Started(courseId = courseObjectId))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The custom action bar is only installed in GpsScoreCardActivity with a support action
        // bar; anywhere else the menu is left untouched.
        val activity = this.activity as? GpsScoreCardActivity ?: return
        val supportActionBar = activity.supportActionBar ?: return
        val customView =
            View.inflate(activity, R.layout.actionbar_custom_view_done_cancel, null) ?: return
        supportActionBar.customView = customView
        // Setting only DISPLAY_SHOW_CUSTOM hides the title and home options of the action bar.
        supportActionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM

        // requireViewById throws if the inflated layout has no cancel view.
        val cancel = customView.requireViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(view: View) {
        closeScreen()
    }

    private fun handleEffect(effect: GpsScoreCardEvent) {
        when (effect) {
            is GpsScoreCardEvent.Created -> openScoreInput(effect.gameCreation)
            is GpsScoreCardEvent.Failed -> {
                Toast.makeText(requireContext(), effect.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onSetupIntent(event: ScoreInputIntent) {
        when (event) {
            // A zone id that is not a number is ignored.
            is ScoreInputIntent.ZoneToggled ->
                event.zoneId.toIntOrNull()?.let {
                    viewModel.handleIntent(GpsScoreCardIntent.ZoneClicked(it))
                }
            is ScoreInputIntent.StartTimeChanged ->
                viewModel.handleIntent(GpsScoreCardIntent.StartTimeChanged(event.time))

            ScoreInputIntent.EnterScoreTapped -> submitNewGame()
            else -> {
                // Other setup intents are not handled on this screen.
            }
        }
    }

    private fun submitNewGame() {
        // Without a connection the toast is shown and the view model receives nothing.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            Toast.makeText(
                requireActivity(),
                tw.com.welnenix.android.R.string.error_no_network_connection,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // startTime is read from the current state snapshot and formatted into separate date and
        // time strings.
        val dateString = viewModel.uiState.value.startTime.let { date ->
            DateUtils.formatDate(date) to DateUtils.formatTime(date)
        }
        val (dateStr, timeStr) = dateString
        // This local shadows the courseName property; gameRule receives the guest course resource
        // string, not the name from arguments.
        val courseName = getString(tw.com.welnenix.android.R.string.guest_course)
        viewModel.handleIntent(
            GpsScoreCardIntent.CreateGame(
                gameRule = courseName,
                startTime = DateUtils.parseDateAndTime(dateStr, timeStr),
                dateTimeText = "$dateStr $timeStr"
            )
        )
    }

    private fun openScoreInput(data: GpsGameCreation) {
        // Return the game object id to the calling screen.
        val returnData = Intent()
        returnData.putExtra("arg_game_object_id", data.gameObjectId)
        // The result is set before the swap, so the game id is already returned whenever the
        // activity later finishes.
        requireActivity().setResult(Activity.RESULT_OK, returnData)
        var scoreInputFragment: Fragment? = ScoreInputFragment()
        val bundle = Bundle()
        bundle.putString("arg_game_object_id", data.gameObjectId)
        // The hole number is forwarded so the score input screen opens on the same hole.
        bundle.putInt("arg_hole_number", holeNumber)
        scoreInputFragment!!.arguments = bundle
        // commitAllowingStateLoss does not throw if state was already saved, but the replacement
        // may then be lost on recreation; the class-name tag lets the fragment be found later.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_fragment_container,
                scoreInputFragment,
                ScoreInputFragment::class.java.name
            )
            .commitAllowingStateLoss()
    }

    private fun render(state: GpsScoreCardSettingsState) {
        showLoading(state.isCreating)
    }

    private fun showLoading(show: Boolean) {
        // Looking up the dialog by tag keeps repeated isCreating = true states from stacking
        // dialogs; false dismisses whichever one exists.
        val existing = childFragmentManager.findFragmentByTag("loading")
            as? MessageDialogFragment
        if (show && existing == null) {
            MessageDialogFragment.newInstance().show(childFragmentManager, "loading")
        } else if (!show) {
            existing?.dismiss()
        }
    }

    private fun closeScreen() {
        requireActivity().finish()
        // Called right after finish, so the exit animations apply to this activity closing.
        requireActivity().overridePendingTransition(
            R.anim.fragment_exit_animation,
            R.anim.fragment_pop_exit_animation
        )
    }

    companion object {
        private val TAG = ScoreInputFragment2::class.java.name

        @JvmStatic
        fun newInstance(): ScoreInputFragment2 {
            return ScoreInputFragment2()
        }
    }
}
