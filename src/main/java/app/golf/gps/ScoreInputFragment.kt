/*
 * Hosts a Compose score-entry screen for a GPS round inside a fragment. It turns the screen's
 * events into view-model intents and reacts to the view model's state and one-off effects. State
 * from uiState drives the Compose content, an action-bar title and a loading dialog. Effects open
 * dialogs, show toasts, clear cached game preferences, swap in another fragment or finish the
 * activity. Game id, hole number, course name, course id and the power-saving flag are read in
 * onCreate and written back in onSaveInstanceState, so both methods must use the same keys.
 */
package app.golf.gps

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle
import app.golf.ui.AppUtils
import app.golf.ui.Preferences
import app.ralvitra.GameScreen
import app.scoring.ScoreEvent
import dalnelia.ContentSurface
import tw.com.welnenix.android.feature.gps.ui.GpsScoreCardActivity
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class ScoreInputFragment : HiltFragmentBaseB() {

    /**
     * Last state seen by render. It is kept so the action-bar title can be filled in when the
     * options menu is built after state has already arrived.
     */
    private var currentState: GpsScoreCardState2 = GpsScoreCardState2()

    /**
     * Title view in the custom action bar. It is set while building the options menu and cleared
     * in onDestroyView so the fragment does not hold views past their lifetime; updateTitle does
     * nothing while it is null.
     */
    private var scoreTotalView: TextView? = null

    private var gameObjectId: String? = null
    /**
     * Defaults to 1 when neither the arguments nor the saved state carry a hole number.
     */
    private var holeNumber: Int = 1
    private var courseName: String? = null
    private var courseObjectId: String? = null
    private var powerSavingMode: Boolean = false

    private val viewModel: GpsScoreCardViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored state takes precedence over the fragment arguments
        val args = savedInstanceState ?: requireArguments()
        // Keys match those written in onSaveInstanceState; a missing string key yields null.
        gameObjectId = args.getString("arg_game_object_id")
        holeNumber = args.getInt("arg_hole_number", 1)
        courseName = args.getString("arg_course_name")
        courseObjectId = args.getString("arg_course_object_id")
        powerSavingMode = args.getBoolean("arg_is_power_saving_mode", false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Returns before the view exists, so the action bar is only customized once the fragment
        // has a view.
        view ?: return

        // Only a GpsScoreCardActivity host gets the custom bar. Any other host, a missing support
        // action bar or a failed inflate leaves the bar unchanged.
        val activity = getActivity() as? GpsScoreCardActivity ?: return
        val actionBar = activity.supportActionBar ?: return
        val customView = View.inflate(getActivity(), R.layout.gps_scorecard_actionbar_layout, null) ?: return

        actionBar.customView = customView
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the standard title
        // and home options give way to the custom layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

        customView.requireViewById<TextView>(R.id.textview_close).also {
            it.setOnClickListener { view -> onCloseClick(view) }
            scoreTotalView = customView.findViewById(R.id.textview_title)
            // Fills the title from the cached state right away, since render may already have run
            // before the menu was created.
            updateTitle(currentState)

            customView.requireViewById<TextView>(R.id.textview_action).also { view ->
                view.setOnClickListener { v -> onSaveClick(v) }
                view.visibility = View.VISIBLE
                // it is the close text view here, so all three bar labels are normalized together.
                AppUtils.normalizeTextSize(it, resources)
                AppUtils.normalizeTextSize(scoreTotalView, resources)
                AppUtils.normalizeTextSize(view, resources)
            }
        }
    }

    private fun onCloseClick(view: View) {
        finishWithTransition()
    }

    /**
     * The save action does not save directly. It asks the view model for the end-game options,
     * which come back as a ShowEndGameOptions effect.
     */
    private fun onSaveClick(view: View) {
        viewModel.onIntent(ScoreCardIntent.OpenEndGameOptions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scoreTotalView = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("arg_game_object_id", gameObjectId)
        outState.putInt("arg_hole_number", holeNumber)
        outState.putString("arg_course_name", courseName)
        outState.putString("arg_course_object_id", courseObjectId)
        outState.putBoolean("arg_is_power_saving_mode", powerSavingMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the options menu, which in turn builds the custom action bar.
        setHasOptionsMenu(true)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and relaunched when
            // it returns, so rendering and effect handling only happen while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect(::render) }
                launch { viewModel.effects.collect(::handleEffect) }
            }
        }

        // Sends the load on every view creation, including after configuration changes; a null
        // game id is passed as an empty string rather than skipping the load.
        viewModel.onIntent(ScoreCardIntent.LoadScoreCard(gameObjectId ?: "", holeNumber))
    }

    private fun render(state: GpsScoreCardState2) {
        currentState = state
        // One loading dialog covers loading, saving and deleting, and it stays up while any of the
        // three flags is true.
        updateLoadingDialog(state.isLoading || state.isSaving || state.isDeleting)
        updateTitle(state)
    }

    private fun handleEffect(effect: GameSaveState) {
        when (effect) {
            GameSaveState.GameNotFound.instance -> showNextHoleDialog()
            GameSaveState.ShowEndGameOptions.instance -> showOptionsDialog()
            // After a delete, the cached game is cleared and an info dialog is shown; the activity
            // finishes only when that dialog is dismissed.
            GameSaveState.Deleted.instance -> {
                Preferences.clearCachedGame()
                showInfoDialog()
            }
            GameSaveState.SaveFailed.instance ->
                Toast.makeText(getActivity(), R.string.gps_save_failed, Toast.LENGTH_SHORT).show()
            // A successful save marks the round finished and clears the cached game before closing
            // the activity.
            GameSaveState.Saved.instance -> {
                Preferences.setRoundFinished(true)
                Preferences.clearCachedGame()
                finishWithTransition()
            }
            GameSaveState.DeleteFailed.instance ->
                Toast.makeText(getActivity(), R.string.gps_delete_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateLoadingDialog(show: Boolean) {
        // Looks up the dialog by tag, so a dialog restored by the child fragment manager is reused
        // rather than shown twice. Showing or dismissing happens only when the wanted state
        // differs from what is on screen.
        val retained = childFragmentManager.findFragmentByTag("loading") as? MessageDialogFragment
        if (show && retained == null) {
            val fragment = MessageDialogFragment.newInstance()
            fragment.show(childFragmentManager, "loading")
        } else if (!show && retained != null) {
            retained.dismiss()
        }
    }

    private fun showConfirmDialog() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.alert_title)
            .setMessage(R.string.delete_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { dialog, which -> onConfirmClick(dialog, which) }
            .show()
    }

    /**
     * Checks the network before asking the view model to delete. Without a connection, only a
     * toast is shown and no intent is sent.
     */
    private fun onConfirmClick(dialog: DialogInterface, which: Int) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.gps_delete_network_msg, Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.onIntent(ScoreCardIntent.DeleteGame)
    }

    private fun showOptionsDialog() {
        val options = TextDialogBuilder.newInstance(getActivity())
        options.setTitle(R.string.action_end_preround)
        val optionsText = resources.getStringArray(R.array.end_preround_options)
        options.setItems(optionsText) { dialog, which -> onOptionSelected(dialog, which) }
        options.show()
    }

    /**
     * which is the index into end_preround_options. 0 sends SaveGame after a network check, 1 asks
     * for delete confirmation, and any other index does nothing.
     */
    private fun onOptionSelected(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), R.string.gps_delete_network_msg, Toast.LENGTH_SHORT).show()
                    return
                }
                viewModel.onIntent(ScoreCardIntent.SaveGame)
            }
            1 -> showConfirmDialog()
        }
    }

    private fun showInfoDialog() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.gps_alert_info2_title)
            .setMessage(R.string.gps_alert_info2_message)
            .setPositiveButton(R.string.confirm, null)
            .setOnDismissListener { dialog -> onInfoDismissed(dialog) }
            .show()
    }

    private fun onInfoDismissed(dialog: DialogInterface) {
        finishWithTransition()
    }

    /**
     * Shown for GameNotFound. Dismissing it by any means, not only OK, opens the next screen.
     */
    private fun showNextHoleDialog() {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.alert_title)
            .setMessage(R.string.gps_change_hole_msg)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { dialog -> openNextScreen(dialog) }
            .show()
    }

    /**
     * Clears the cached game and replaces this fragment with ScoreInputFragment2, passing only
     * course name and course id. commitAllowingStateLoss lets this run from a dismiss callback
     * even after state has been saved, though the transaction can then be lost on restore.
     */
    private fun openNextScreen(dialog: DialogInterface) {
        Preferences.clearCachedGame()
        val input = ScoreInputFragment2()
        input.arguments = Bundle().apply {
            putString("arg_course_name", courseName)
            putString("arg_course_object_id", courseObjectId)
        }
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_fragment_container, input, ScoreInputFragment2::class.java.name)
            .commitAllowingStateLoss()
    }

    private fun finishWithTransition() {
        // The transition override is applied right after finish so the closing activity uses the
        // given animations.
        requireActivity().finish()
        // Enter and exit animation resources
        requireActivity().overridePendingTransition(2130771982, 2130772027)
    }

    /**
     * Returns a ComposeView whose composition is disposed when the view tree's lifecycle owner is
     * destroyed. The content collects uiState itself, separately from render, and maps it through
     * GameStateFactory before handing it to GameScreen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                val state by viewModel.uiState.collectAsState()
                ContentSurface {
                    GameScreen(
                        state = GameStateFactory.create(state),
                        onIntent = { intent -> onEntryIntent(intent) },
                        onBack = { finishWithTransition() },
                    )
                }
            }
        }
    }

    /**
     * Translates screen events into score-card intents. DoneTapped leads to the same end-game
     * options as the action-bar save button.
     */
    private fun onEntryIntent(intent: ScoreEvent) {
        when (intent) {
            is ScoreEvent.HoleSelected ->
                viewModel.onIntent(ScoreCardIntent.SetHoleIndex(intent.index))
            is ScoreEvent.PlayerSelected ->
                viewModel.onIntent(ScoreCardIntent.SetPlayerIndex(intent.index))
            is ScoreEvent.InputTypeSelected ->
                viewModel.onIntent(ScoreCardIntent.SetPuttingInput(intent.putting))
            is ScoreEvent.NumberEntered ->
                viewModel.onIntent(ScoreCardIntent.SelectPlayer(intent.value))
            ScoreEvent.DeleteEntered ->
                viewModel.onIntent(ScoreCardIntent.ClearPutts)
            ScoreEvent.DoneTapped ->
                viewModel.onIntent(ScoreCardIntent.OpenEndGameOptions)
            // Other intents are ignored on the GPS score card
            else -> "ScoreEntryScreen intent not handled by GPS score card: $intent"
        }
    }

    /**
     * Without a score card, the title gets an empty argument. In putting-input mode it uses the
     * input title with total strokes; otherwise it uses the score title with total putts.
     */
    private fun updateTitle(state: GpsScoreCardState2) {
        val view = scoreTotalView ?: return
        val text = when {
            state.scoreCard == null -> getString(R.string.gps_score_title2, "")
            state.isPuttingInput -> getString(R.string.gps_score_title_input, state.totalStrokes.toString())
            else -> getString(R.string.gps_score_title2, state.totalPutts.toString())
        }
        view.text = text
    }

    companion object {
        private val TAG = ScoreInputFragment::class.java.name

        /**
         * Creates a fragment without arguments. onCreate calls requireArguments when there is no
         * saved state, so callers must set arguments before the fragment is added.
         */
        @JvmStatic
        fun create(): ScoreInputFragment {
            return ScoreInputFragment()
        }
    }
}
