/*
 * Runs a screen for creating or editing a scorecard. It fills the date, time, course and zone
 * controls and a scorecard view from a game held in an activity-scoped view model. The user can
 * fill, replace or clear player slots and enter scores, and the screen saves through that view
 * model. onCreate reads the arguments to choose between a new card and an existing one.
 * onViewCreated then wires the listeners in initUI and attaches the LiveData observers, which push
 * each loaded game back into the views through initGameData and updateCourseZones. Every edit
 * writes into viewModel.currentGame and sets isEditedScoreCard, which the back handler uses to
 * choose between closing and saving, while a first-run showcase tutorial blocks most input as long
 * as viewModel.showingTutorial is true.
 */
package tw.com.welnenix.android.score.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log.d
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment

import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.Target
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.parse.ParseObject
import com.parse.ParseUser

import dagger.hilt.android.AndroidEntryPoint

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import databinding.FragmentAddScoreCardBinding

import network.ApiState

import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder
import tw.com.welnenix.android.custom_view.EditingScorecardView
import tw.com.welnenix.android.dao.ParseObjectProxy
import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.CourseZoneModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.UserModel
import tw.com.welnenix.android.score.SelectPlayerFromContactActivity
import tw.com.welnenix.android.score.viewmodel.AddScoreCardViewModel

import util.AnalyticsTracker
import util.AppUtils
import util.DateUtils
import util.LoadingDialog
import util.PrefsHelper

@AndroidEntryPoint
class AddScoreCardFragment : Hilt_AddScoreCardFragment(R.layout.fragment_add_score_card) {

    companion object {
        /**
         * The fully qualified class name, computed on first use and used as the tag for every
         * debug log in this class.
         */
        private val TAG by lazy { AddScoreCardFragment::class.java.name }
    }

    /**
     * One dialog instance is reused for every network state, so the dismiss on Success or Error
     * closes the same dialog that Loading showed.
     */
    private val loadingDialog: LoadingDialog = LoadingDialog()

    /**
     * Stays null until tutorial step 0 builds it. Later steps move this same overlay, and the back
     * handler hides it.
     */
    private var showcaseView: ShowcaseView? = null

    /**
     * Keeps two zone boxes checked as a sliding pair. check0 and check1 hold the ids of the two
     * most recently picked boxes, and ticking a third box unticks the older one. Example: with
     * zone0 and zone1 picked, ticking zone2 unticks zone0 and leaves check0 = zone1 and check1 =
     * zone2.
     */
    private val onChangeZoneListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            // Starts as zone0 and zone1, the same pair updateZoneChecked ticks when the game has
            // no zones set.
            var check0 = R.id.zone0
            var check1 = R.id.zone1

            override fun onCheckedChanged(checkView: CompoundButton?, isChecked: Boolean) {
                // While the tutorial runs, the box is forced back to checked. The callback this
                // triggers comes back here, and because the state no longer changes, it stops.
                if (viewModel.showingTutorial) {
                    checkView?.isChecked = true
                    return
                }
                d(TAG, "onChangeZoneListener checkView = $checkView , isChecked = $isChecked")

                // A box in the current pair cannot be unticked. Setting it back to checked
                // re-enters this branch, which then does nothing because the state is already
                // true.
                when (checkView!!.id) {
                    check0,
                    check1 -> checkView.isChecked = true
                    else -> {
                        // Only a newly ticked box shifts the pair. The untick made further below
                        // lands here, because that box is no longer in the pair.
                        if (!isChecked) {
                            return
                        }
                        // The listener can fire after onDestroyView; with no view there is nothing
                        // to update.
                        view ?: return
                        // The box to release is looked up before check0 is overwritten.
                        val checkBox = view!!.findViewById<CheckBox>(check0)
                        // The pair ids are updated before the old box is unticked. Its callback
                        // then sees an id outside the pair and exits at the isChecked check
                        // instead of re-checking itself.
                        check0 = check1
                        check1 = checkView.id
                        checkBox.isChecked = false
                        // Republishes viewModel.selectedCourseZones, and that observer applies the
                        // new pair to the game's two scorecards.
                        updateSelectedCourseZones()

                        // 表示案件是在取得後端資料時顯示的。這時候就不算使用者真正選擇, 不要當成編輯過
                        if (!viewModel.initialingGameData) {
                            viewModel.isEditedScoreCard.value = true
                        }
                    }
                }
            }
        }

    /**
     * One click handler serves the date, time and course fields. All clicks are ignored while the
     * tutorial is shown.
     */
    private val onClickListener = View.OnClickListener {

        if (viewModel.showingTutorial) {
            return@OnClickListener
        }

        when (it.id) {
            R.id.playDate -> {
                showDatePickerDialog()
            }
            R.id.playTime -> {
                val time = binding.playTime.text.toString()
                // The shown time is split at the colon to seed the picker. For example, "08:05"
                // gives hour 8 and minute 5; a non-numeric part raises NumberFormatException and
                // shows a toast instead of the picker.
                val timeCache = time.split(":".toRegex()).toTypedArray()
                try {
                    showTimePickerDialog(timeCache[0].toInt(), timeCache[1].toInt())
                }
                catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    Toast.makeText(activity, R.string.score_dialog_issueAboutTimeSetting, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.course -> {
                // The course list opens as a child dialog and answers through the child fragment
                // manager under the "COURSE_NAME" key.
                val dialog = CourseListDialog()
                dialog.show(childFragmentManager, "dialog")

                // Registered after each show. A new listener for the same key replaces the old
                // one, so only one handles the pick. The result carries the course name and the
                // course wrapped in ParseObjectProxy.
                childFragmentManager.setFragmentResultListener(
                    "COURSE_NAME",
                    this
                ) { _, bundle ->
                    val courseName = bundle.getString("ARG_COURSE_NAME")
                    d(TAG, "courseName = $courseName")
                    binding.course.text = courseName

                    val parseObjectProxy = bundle.getParcelable<ParseObjectProxy>("ARG_COURSE_MODEL")

                    parseObjectProxy?.run {
                        val courseModel = parseObject as CourseModel
                        val game = viewModel.currentGame
                        game?.course = courseModel
                        val courseZonesArray = courseModel.courseZonesArray
                        // A course with one zone uses that zone for both scorecards. For other
                        // courses, the selectedCourse observer calls
                        // updateCourseZones(courseModel), which picks the first two zones.
                        if (courseZonesArray.size == 1) {
                            val zone0 = courseZonesArray[0]
                            val zone1 = courseZonesArray[0]
                            game?.changeCourseZone(zone0, zone1)
                        }
                        // Setting this triggers the observer that relabels and re-ticks the zone
                        // boxes for the new course.
                        viewModel.selectedCourse.value = courseModel
                        viewModel.isEditedScoreCard.value = true
                    }
                }
            }
        }
    }

    /**
     * Receives the player picked in SelectPlayerFromContactActivity. The slot index comes back in
     * ARG_SELECTED_PLAYER_INDEX and defaults to 0. It is registered as a property initializer so
     * it exists before the fragment is created, as the Activity Result API requires.
     */
    private val addNameFromContactLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            data ?: return@registerForActivityResult
            val index = data.getIntExtra("ARG_SELECTED_PLAYER_INDEX", 0)
            val name = data.getStringExtra("ARG_CHOOSE_PLAYER_NAME")
            val objectId = data.getStringExtra("ARG_CHOOSE_PLAYER_OBJECT_ID")
            val realName = data.getStringExtra("ARG_CHOOSE_PLAYER_REAL_NAME")
            val phoneNumber = data.getStringExtra("ARG_CHOOSE_PLAYER_PHONE_NUMBER")
            d(TAG, "index = $index , name = $name , objectId = $objectId , real name = $realName")
            val game = viewModel.currentGame

            // An object id means an app user was picked, so the slot gets a user stub created
            // without fetching its data. Otherwise the slot's user link is cleared and only the
            // name and contact are kept.
            if (objectId != null) {
                val userModel = ParseObject.createWithoutData(UserModel::class.java, objectId)
                game?.setPlayer(index, userModel)
                AnalyticsTracker.trackEvent(requireActivity().application, "Select a Welnenix User from Contact in Score Record")
            } else {
                game?.setPlayer(index, null)
                AnalyticsTracker.trackEvent(requireActivity().application, "Select a Friend from Contact in Score Record")
            }
            // The real name is used when the picker returns one; otherwise the display name is
            // used.
            if (realName == null) {
                game?.setPlayerName(index, name)
            } else {
                game?.setPlayerName(index, realName)
            }
            if (phoneNumber != null) {
                game?.setPlayerContact(index, AppUtils.formatPhoneNumber(phoneNumber))
            }
            viewModel.isEditedScoreCard.value = true
            // Redraws the scorecard view so the new name shows.
            binding.scoresLayout.invalidate()
        }
    }


    /**
     * Handles taps on the scorecard view's player-name cells and score cells.
     */
    @Suppress("RemoveRedundantQualifierName")
    private val onScoreClickListener = object : EditingScorecardView.OnScorecardClickListener {
        override fun onPlayerNameClicked(index: Int) {
            d(TAG, "onPlayerNameClicked index = $index")

            if (viewModel.showingTutorial) {    // 使用者可以看正常的流程
                return
            }

            // isNewScoreCard is read with !!, so onCreate must already have set it from the
            // arguments before any tap.
            val game = when (viewModel.isNewScoreCard.value!!) {
                true -> viewModel.newGame.value
                else -> viewModel.editedGame.value
            }
            val user = game?.getPlayer(index)

            val currentUser = ParseUser.getCurrentUser()
            if (user != null && user.objectId == currentUser.objectId) {// 自己不能編輯
                return
            }

            // For an app user the real name is shown; otherwise the typed nickname is shown. A
            // null or empty result marks the slot as free.
            val name = if (user != null) user.realName else game?.getPlayerNickname(index)

            fun dispatchAddPlayerManually() {
                showAddPlayerManuallyDialog(index)
            }

            fun dispatchAddPlayerFromContact() {
                dispatchAddPlayerFromContact(index)
            }

            // Item 0 opens manual entry and item 1 opens the contact picker, so the order of
            // R.array.add_score_player_options must match.
            val addPlayerListener = DialogInterface.OnClickListener { _, which ->
                when (which) {
                    0 -> dispatchAddPlayerManually()
                    1 -> dispatchAddPlayerFromContact()
                }
            }

            // For a filled slot, item 0 reopens the add options to replace the player. Item 1
            // deletes the player and their scores after a confirmation.
            val listListener = DialogInterface.OnClickListener { _, which ->
                when (which) {
                    0 -> {
                        val dialogBuilder = ChoiceDialogBuilder.create(activity)
                        dialogBuilder.setTitle(R.string.score_scoreCardRecord_dialog_title_youWant)
                        dialogBuilder.setItems(resources.getStringArray(R.array.add_score_player_options), addPlayerListener)
                        dialogBuilder.show()
                    }
                    1 -> {
                        deletePlayerAndScore(index)
                    }
                }
            }

            val dialogBuilder = ChoiceDialogBuilder.create(activity)
            // An empty slot goes straight to the add options. A filled slot first shows the
            // current name in the message and offers the edit options.
            if (name.isNullOrEmpty()) {
                dialogBuilder.setTitle(R.string.score_scoreCardRecord_dialog_title_youWant)
                dialogBuilder.setItemsRes(R.array.add_score_player_options, addPlayerListener)
            }
            else {
                dialogBuilder.setMessageTextSize(17f)
                val names = getString(R.string.score_scoreCardRecord_dialog_title_currentPlayerIs)
                // The resource string carries a format placeholder that receives the player's
                // name.
                val message = String.format(names, name)
                dialogBuilder.setMessage(message)
                dialogBuilder.setItemsRes(R.array.edit_score_player_options, listListener)
            }
            dialogBuilder.show()
        }

        override fun onPlayerScoreClicked(playerIndex: Int, holeIndex: Int) {
            d(TAG, "onPlayerScoreClicked playerIndex = $playerIndex, holeIndex = $holeIndex")

            if (viewModel.showingTutorial) {    // 使用者可以看正常的流程
                return
            }

            val game = viewModel.currentGame

            val containPlayer = game?.getPlayerNickname(playerIndex)
            // Scores can only be entered for a slot that has a name. With a game but an empty
            // slot, a toast asks for a player first; with no game, nothing happens.
            if (containPlayer != null && containPlayer.isNotEmpty()) {

                // The game is wrapped in ParseObjectProxy and sent to the score input screen,
                // together with the player index and the hole to focus.
                val args = Bundle().apply {
                    putInt("ARG_PLAYER_INDEX", playerIndex)
                    putInt("ARG_FOCUS_HOLE_INDEX", holeIndex)
                    val proxy = ParseObjectProxy().apply {
                        setParseObject(game)
                    }
                    putParcelable("ParseObjectProxy", proxy)
                }
                NavHostFragment.findNavController(this@AddScoreCardFragment)
                    .navigate(R.id.action_addScoreCardFragment_to_scorePuttingInputFragment, args)
            }
            else if (game != null){
                Toast.makeText(activity, R.string.score_dialog_addPlayerFirst, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView. Observers check _binding first so the !!
     * is never hit after the view is gone.
     */
    private val binding: FragmentAddScoreCardBinding
        get() = _binding!!

    private var _binding: FragmentAddScoreCardBinding? = null

    /**
     * Mirrors the overlay's visibility into viewModel.showingTutorial, the flag every input
     * handler checks. Hiding also stores the learned flag so the tutorial does not appear again.
     */
    private val showcaseEventListener = object : OnShowcaseEventListener {
        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {
        }

        override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
            viewModel.showingTutorial = false
            PrefsHelper.putBoolean("add_new_scorecard_learned", true)
        }

        override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {
            viewModel.showingTutorial = true
        }
    }

    /**
     * Scoped to the activity, so its state survives this fragment's view being recreated.
     */
    private val viewModel: AddScoreCardViewModel by activityViewModels()

    /**
     * Called from initGameData on every load. The stored flag stops the tutorial once it has been
     * hidden.
     */
    private fun checkShowTutorial() {
        val learned = PrefsHelper.getBoolean("add_new_scorecard_learned", false)
        if (learned) {
            return
        }

        dispatchShowTutorial(0)
    }

    private fun deletePlayerAndScore(index: Int) {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.general_alert)
            .setMessage(R.string.score_scoreCardRecord_dialog_label_sureToDeletePlayer)
            .setNegativeButton(R.string.general_cancel, null)
            .setPositiveButton(R.string.general_delete) { _, _ ->
                dispatchDeletePlayer(index)
            }
            .show()
    }

    /**
     * Sends the slot index and the object ids of the app users already on the card to the picker.
     */
    private fun dispatchAddPlayerFromContact(index: Int) {
        val intent = Intent(activity, SelectPlayerFromContactActivity::class.java)
        intent.putExtra("ARG_SELECTED_PLAYER_INDEX", index)

        val game = viewModel.currentGame
        val userModels = ArrayList<String>()

        // Scans slots 0 to 3. The lambda's index shadows the function parameter, so the intent
        // still carries the tapped slot.
        repeat(4) { index ->
            val userModel = game?.getPlayer(index)
            if (userModel != null) {
                d(TAG, "userModel != null ${userModel.objectId}")
                userModels.add(userModel.objectId)
            }
        }

        d(TAG, "selectedPlayerId = $userModels")
        // The id list is sent only when at least one slot holds an app user.
        if (userModels.size > 0) {
            intent.putStringArrayListExtra("ARG_OTHER_SELECTED_PLAYER_ID", userModels)
        }

        addNameFromContactLauncher.launch(intent)
        // Runs right after launch so the picker slides in from the bottom.
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    /**
     * Clears the slot's user, name and contact. It then removes that player's scores from both
     * scorecards and sets each scorecard back on the game.
     */
    private fun dispatchDeletePlayer(index: Int) {
        val game = viewModel.currentGame

        if (game?.getPlayer(index) != null) {
            game.setPlayer(index, null)
        }
        game?.setPlayerName(index, "")
        game?.setPlayerContact(index, "")

        // Each score is read, changed and assigned back to its scorecard before both scorecards
        // are set on the game. This works even when one card is null, since the calls are
        // null-safe.
        val scorecard0 = game?.getScorecard(0)
        val score0 = scorecard0?.score
        score0?.deletePlayerScore(index)
        scorecard0?.score = score0

        val scorecard1 = game?.getScorecard(1)
        val score1 = scorecard1?.score
        score1?.deletePlayerScore(index)
        scorecard1?.score = score1

        game?.setScoreCard0(scorecard0)
        game?.setScoreCard1(scorecard1)

        viewModel.isEditedScoreCard.value = true
        binding.scoresLayout.invalidate()
    }

    /**
     * Loading shows the shared dialog. Success and Error dismiss it, and Error also toasts its
     * message. Any other state is only logged.
     */
    private fun dispatchNetworkState(state: ApiState) {
        when (state) {
            ApiState.Loading -> {
                loadingDialog.show(requireActivity())
            }
            ApiState.Success, is ApiState.Error -> {
                d(TAG, "apiNetworkState = $state")
                loadingDialog.dismiss()
                if (state is ApiState.Error) {
                    val error = state.message
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                d(TAG, "apiNetworkState = $state")
            }
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner so they stop at onDestroyView. Each returns early
     * if _binding is already null.
     */
    private fun dispatchObserve() {
        viewModel.apiNetworkState.observe(viewLifecycleOwner) { networkState ->
            _binding ?: return@observe
            dispatchNetworkState(networkState)
        }

        viewModel.selectedCourse.observe(viewLifecycleOwner) { courseModel ->
            _binding ?: return@observe

            // A null course means none has been chosen yet, so the prompt text is shown.
            if (courseModel == null) {
                binding.course.setText(R.string.team_courseSelector_title_pleaseSelectCourse)
            }
            else {
                binding.course.text = courseModel.courseName
                // Relabels the zones for the chosen course and ticks its first two zones, or its
                // only zone.
                updateCourseZones(courseModel)
            }
        }

        viewModel.newGame.observe(viewLifecycleOwner) { gameModel ->
            _binding ?: return@observe

            // A null new game means creation failed, so the whole activity closes with the
            // slide-down animation.
            if (gameModel == null) {
                Toast.makeText(activity, R.string.result_someErrorHappenedPleaseTryAgainOrContactUs, Toast.LENGTH_LONG).show()
                activity?.finish()
                activity?.overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
            }
            else {
                initGameData(gameModel)
                binding.course.text = gameModel.course.courseName
                updateCourseZones(gameModel)
                binding.scoresLayout.setGameAndListener(gameModel, onScoreClickListener)
            }
        }

        viewModel.editedGame.observe(viewLifecycleOwner) { gameModel ->
            _binding ?: return@observe

            if (gameModel == null) {
                Toast.makeText(activity, R.string.score_scoreList_dialog_cannotFindRecordPleaseCheckAgain, Toast.LENGTH_LONG).show()
                requireActivity().finish()
                requireActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
            }
            else {
                initGameData(gameModel)
            }
        }

        // The result data holds the saved GameModel. Its object id is returned to the caller
        // before the activity closes.
        viewModel.saveGameResult.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            _binding ?: return@observe
            val game = result.data as GameModel

            val valid = viewModel.isNewScoreCard.value

            // The extras are sent whenever isNewScoreCard has any value, true or false. It stays
            // null only if onCreate got no arguments.
            if (valid != null) {
                val data = Intent()
                data.run {
                    putExtra("ARG_NEW_GAME_CREATED_SUCCESS", true)
                    putExtra("ARG_NEW_GAME_OBJECT_ID", game.objectId)
                }

                requireActivity().setResult(Activity.RESULT_OK, data)
            }
            Toast.makeText(requireActivity(), R.string.score_dialog_scoreRecordSaved, Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            requireActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
        }

        // An empty list is ignored. One zone fills both scorecards; otherwise the first two picked
        // zones are used, and the scorecard view is rebound to the changed game.
        viewModel.selectedCourseZones.observe(viewLifecycleOwner) { courseZones ->
            courseZones ?: return@observe
            _binding ?: return@observe
            if (courseZones.size < 1) {
                return@observe
            }
            val game = viewModel.currentGame
            if (courseZones.size == 1) {
                game?.changeCourseZone(courseZones[0], courseZones[0])
            }
            else {
                game?.changeCourseZone(courseZones[0], courseZones[1])
            }
            binding.scoresLayout.setGameAndListener(game, onScoreClickListener)
        }
    }

    /**
     * Saving is blocked during the tutorial. The activity closes only when the saveGameResult
     * observer fires.
     */
    private fun dispatchSaveAndFinish() {
        if (viewModel.showingTutorial) {    // 使用者可以看正常的流程
            return
        }

        viewModel.saveGame()
    }

    /**
     * A three-step tutorial. Step 0 builds the overlay on the course field, and steps 1 and 2 move
     * it to the scorecard view's player-name point and score point. Each button press runs the
     * next step, and the last press hides the overlay.
     */
    private fun dispatchShowTutorial(step: Int) {
        when (step) {
            0 -> {
                showcaseView = ShowcaseView.Builder(activity)
                    .withNewStyleShowcase()
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setShowcaseEventListener(showcaseEventListener)
                    .setTarget {
                        // Targets the window position of the course field's centre. For example, a
                        // field at (40, 300) sized 200 by 60 gives the point (140, 330).
                        val location = IntArray(2)
                        binding.course.getLocationInWindow(location)
                        val centerX = location[0] + binding.course.width/2
                        val centerY = location[1] + binding.course.height/2
                        val point = Point(centerX, centerY)
                        d(TAG, "showcaseView point: $point")
                        point
                    }
                    .setContentTitle(getString(R.string.score_editScoreCard_tutorial_gameSettings))
                    .setContentText(getString(R.string.score_editScoreCard_tutorial_selectDateCourseZone))
                    .build()
                showcaseView?.run {
                    setButtonText(getString(R.string.general_next))
                    overrideButtonClick {
                        d(TAG, "")
                        dispatchShowTutorial(1)
                    }
                }
            }
            1 -> {
                showcaseView?.run {
                    setShowcase(Target {
                        val location = IntArray(2)
                        binding.scoresLayout.getLocationOnScreen(location)
                        // Adds the scorecard view's on-screen origin to the Point from
                        // playerNamePoint and changes that Point in place.
                        val rect: Point = binding.scoresLayout.playerNamePoint.apply {
                            offset(location[0], location[1])
                        }
                        rect
                    }, true)
                    setContentTitle(getString(R.string.score_editScoreCard_tutorial_enterName))
                    setContentText(getString(R.string.score_editScoreCard_tutorial_clickAddPlayerAndEnterName))
                    overrideButtonClick {
                        d(TAG, "")
                        dispatchShowTutorial(2)
                    }
                }
            }
            2 -> {
                showcaseView?.run {
                    setShowcase(Target {
                        val location = IntArray(2)
                        binding.scoresLayout.getLocationOnScreen(location)
                        val rect = binding.scoresLayout.scorePoint.apply {
                            offset(location[0], location[1])
                        }
                        rect
                    }, true)
                    setContentTitle(getString(R.string.score_editScoreCard_tutorial_editScore))
                    setContentText(getString(R.string.score_editScoreCard_tutorial_clickToEditScore))
                    setButtonText(getString(R.string.general_close))    // 顯示"關閉"而不是"下一步"
                    overrideButtonClick {
                        // Hides only if the flag is still set. The hide listener also clears the
                        // flag and stores learned, so both paths end in the same state.
                        if (viewModel.showingTutorial) {    // 使用者可以看正常的流程
                            viewModel.showingTutorial = false
                            showcaseView!!.hide()
                        }
                        PrefsHelper.putBoolean("add_new_scorecard_learned", true)
                    }
                }
            }
        }
    }

    /**
     * Fills the date, time, course and zones from a loaded game, binds the scorecard view, and may
     * start the tutorial.
     */
    private fun initGameData(gameModel: GameModel) {
        binding.playDate.text = DateUtils.formatDate(gameModel.gameStartTime)
        binding.playTime.text = DateUtils.formatTime(gameModel.gameStartTime)
        binding.course.text = gameModel.course.courseName

        updateCourseZones(gameModel)

        binding.scoresLayout.setGameAndListener(gameModel, onScoreClickListener)
        checkShowTutorial()
        // Cleared last, so the zone box changes made above are not counted as user edits.
        viewModel.initialingGameData = false
    }

    /**
     * Wires the listeners, then either reuses the view model's current game or starts loading one.
     * Without a game id it creates a new game that starts now, for the course in
     * ARG_NEW_GAME_FROM_COURSE if one is given; with an id it loads the saved card.
     */
    private fun initUI() {
        binding.playDate.setOnClickListener(onClickListener)
        binding.playTime.setOnClickListener(onClickListener)
        binding.course.setOnClickListener(onClickListener)
        binding.zone0.setOnCheckedChangeListener(onChangeZoneListener)
        binding.zone1.setOnCheckedChangeListener(onChangeZoneListener)
        binding.zone2.setOnCheckedChangeListener(onChangeZoneListener)
        binding.zone3.setOnCheckedChangeListener(onChangeZoneListener)

        val game = viewModel.currentGame

        if (game == null) {
            d(TAG, "viewModel.gameObjectId.value = ${viewModel.gameObjectId.value}")
            if (viewModel.gameObjectId.value == null) {
                val date = Date()
                binding.playDate.text = DateUtils.formatDate(date)
                binding.playTime.text = DateUtils.formatTime(date)
                // Sets the start to now, replacing any value parsed from the arguments in
                // onCreate.
                viewModel.gameStartTime.value = date

                val courseId = arguments?.getString("ARG_NEW_GAME_FROM_COURSE")

                viewModel.createNewGame(courseId)
            }
            else {
                viewModel.loadSelfCreatedScoreCard()
            }
        }
        else {
            // With a game already in memory, the fields are filled directly without reloading.
            binding.playDate.text = DateUtils.formatDate(game.gameStartTime)
            binding.playTime.text = DateUtils.formatTime(game.gameStartTime)
            binding.course.text = game.course.courseName

            updateCourseZones(game)
        }
    }

    /**
     * A null isEditedScoreCard means nothing was touched, so back closes without saving. Any
     * non-null value goes through the save path instead.
     */
    private fun onBackPressedAction() {
        d(TAG, "onBackPressedAction viewModel.isEditedScoreCard.value = ${viewModel.isEditedScoreCard.value}")
        if (viewModel.isEditedScoreCard.value == null) {
            requireActivity().finish()
            requireActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
        }
        else {
            dispatchSaveAndFinish()
        }
    }

    /**
     * Runs for any fragment result on "requestKey", marking the card as edited.
     */
    private fun onFinishScoreInput() {
        viewModel.isEditedScoreCard.value = true
    }

    /**
     * A typed name makes the slot a plain named player, clearing its user link and contact. Empty
     * input only shows a toast and leaves the slot unchanged.
     */
    private fun showAddPlayerManuallyDialog(index: Int) {
        val game = viewModel.currentGame
        val playerName = game?.getPlayerNickname(index)

        val view = View.inflate(activity, R.layout.view_dialog_edittext, null)
        val editText = view.findViewById<EditText>(R.id.inputEdit).apply {
            setHint(R.string.contact_fullName)
            if (playerName != null) {
                setText(playerName)
                setSelection(text.length)
            }
        }

        // The resource text followed by the 1-based slot number; for example, index 2 appends 3.
        val title = getString(R.string.score_scoreCardRecord_dialog_title_playerIndex) + (index + 1)
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(title)
            .setMessage(R.string.score_scoreCardRecord_dialog_label_enterPlayerName)
            .setView(view)
            .setNegativeButton(R.string.general_cancel) { _, _ ->
            }
            .setPositiveButton(R.string.general_accept) { _, _ ->
                if (editText.length() == 0) {
                    Toast.makeText(activity, getString(R.string.error_1bitRequired), Toast.LENGTH_SHORT).show()
                }
                else {
                    game?.setPlayer(index, null)
                    game?.setPlayerContact(index, "")
                    game?.setPlayerName(index, editText.text.toString())
                    viewModel.isEditedScoreCard.value = true
                    binding.scoresLayout.invalidate()
                }
            }
            .show()
    }

    /**
     * The picker opens on today's date, not the card's current date.
     */
    private fun showDatePickerDialog() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(requireActivity(),
            { _, year, month, day ->
                val calendar = Calendar.getInstance()
                d(TAG, "year = $year , month = $month, day = $day")
                calendar.set(year, month, day)  // month從0開始算
                val date = calendar.time
                d(TAG, "date = $date")
                val formattedDate = DateUtils.formatDate(date)
                // Combines the picked date with the time currently shown to form the start time
                // given to saveGameStartTime.
                val result = DateUtils.combineDateAndTime(formattedDate, binding.playTime.text.toString())
                d(TAG, "formattedDate = $formattedDate")
                binding.playDate.text = formattedDate
                viewModel.saveGameStartTime(result)
            },
            year, month, day).show()
    }

    private fun showTimePickerDialog(hour: Int, minute: Int) {
        // Pads the hour and minute to two digits, so 9 and 5 become "09:05", the form the time
        // click handler splits again.
        val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            val hour = if (hourOfDay.toString().length == 1) {
                "0$hourOfDay"
            } else {
                "$hourOfDay"
            }
            val minute = if (minute.toString().length == 1) {
                "0$minute"
            } else {
                "$minute"
            }
            binding.playTime.text = "${hour}:${minute}"
            val result = DateUtils.combineDateAndTime(binding.playDate.text.toString(), binding.playTime.text.toString())
            viewModel.saveGameStartTime(result)
        }
        // true selects 24-hour mode, matching the 0 to 23 hour written to the field.
        TimePickerDialog(activity, listener, hour, minute, true).show()
    }

    /**
     * Uses the zones already set on the game's two scorecards as the pair to tick.
     */
    private fun updateCourseZones(gameModel: GameModel) {
        val zone0 = gameModel.getScorecard(0).zone
        val zone1 = gameModel.getScorecard(1).zone
        val courseModel = gameModel.course
        updateCourseZones(courseModel, zone0, zone1)
    }

    /**
     * Used when a course is picked. The default pair is its first two zones, or its only zone
     * twice.
     */
    private fun updateCourseZones(courseModel: CourseModel) {
        val courseZones = courseModel.courseZonesArray
        val zone0: CourseZoneModel
        val zone1: CourseZoneModel
        if (courseZones.size == 1) {
            zone0 = courseZones[0]
            zone1 = courseZones[0]
        }
        else {
            zone0 = courseZones[0]
            zone1 = courseZones[1]
        }
        updateCourseZones(courseModel, zone0, zone1)
    }

    /**
     * Labels the first zoneSize boxes with zone names and shows that many of the four boxes. It
     * then ticks the boxes that match zone0 and zone1 and republishes the selection. A zone count
     * outside 1 to 4 leaves visibility as it was.
     */
    private fun updateCourseZones(courseModel: CourseModel, zone0: CourseZoneModel?, zone1: CourseZoneModel?) {
        val courseZones = courseModel.courseZonesArray
        val zoneSize = courseZones.size
        d(TAG, "zoneSize = $zoneSize")

        // Set before the boxes are read, because updateSelectedCourseZones maps each box position
        // to an entry of this list.
        viewModel.courseZones.value = courseZones

        for (index in 0 until zoneSize) {
            val checkBox = binding.zonesLayout.getChildAt(index) as CheckBox
            checkBox.text = courseZones[index].zoneName
        }
        val zone0Box = binding.zone0
        val zone1Box = binding.zone1
        val zone2Box = binding.zone2
        val zone3Box = binding.zone3
        when (zoneSize) {
            1 -> {
                zone0Box.visibility = View.VISIBLE
                zone1Box.visibility = View.GONE
                zone2Box.visibility = View.GONE
                zone3Box.visibility = View.GONE
            }
            2 -> {
                zone0Box.visibility = View.VISIBLE
                zone1Box.visibility = View.VISIBLE
                zone2Box.visibility = View.GONE
                zone3Box.visibility = View.GONE
            }
            3 -> {
                zone0Box.visibility = View.VISIBLE
                zone1Box.visibility = View.VISIBLE
                zone2Box.visibility = View.VISIBLE
                zone3Box.visibility = View.GONE
            }
            4 -> {
                zone0Box.visibility = View.VISIBLE
                zone1Box.visibility = View.VISIBLE
                zone2Box.visibility = View.VISIBLE
                zone3Box.visibility = View.VISIBLE
            }
        }

        updateZoneChecked(courseModel, zone0, zone1)

        updateSelectedCourseZones()
    }

    /**
     * Collects, by position, the zones whose box is both visible and checked. Box i maps to
     * viewModel.courseZones[i], so the child order in zonesLayout must match the zone list.
     */
    private fun updateSelectedCourseZones() {
        val selectedZones = ArrayList<CourseZoneModel>()

        repeat(binding.zonesLayout.childCount) {
            val checkBox = binding.zonesLayout.getChildAt(it) as CheckBox
            d(TAG, "i = $it , checkBox.isChecked = ${checkBox.isChecked}")
            if (checkBox.visibility == View.VISIBLE) {
                if (checkBox.isChecked) {
                    viewModel.courseZones.value?.get(it)?.run {
                        selectedZones.add(this)
                    }
                }
            }
        }
        viewModel.selectedCourseZones.value = selectedZones
    }

    /**
     * If either zone is missing, the first two boxes are ticked. Otherwise each box is ticked when
     * its label equals either zone's name.
     */
    private fun updateZoneChecked(courseModel: CourseModel, courseZoneModel0: CourseZoneModel?, courseZoneModel1: CourseZoneModel?) {
        if (courseZoneModel0 == null || courseZoneModel1 == null) {
            binding.zone0.isChecked = true
            binding.zone1.isChecked = true
            binding.zone2.isChecked = false
            binding.zone3.isChecked = false
        }
        else {
            // 等checkBox有拿到文字才行
            val courseZones = courseModel.courseZonesArray
            d(TAG, "courseZoneModel0 = ${courseZoneModel0.zoneName}")
            d(TAG, "courseZoneModel1 = ${courseZoneModel1.zoneName}")
            val zoneSize = courseZones.size
            for (index in 0 until zoneSize) {
                val checkBox = binding.zonesLayout.getChildAt(index) as CheckBox
                d(TAG, "checkBox.text.toString() = ${checkBox.text}")
                checkBox.isChecked = (courseZoneModel0.zoneName == checkBox.text.toString()
                        || courseZoneModel1.zoneName == checkBox.text.toString())
                d(TAG, "checkBox.isChecked = ${checkBox.isChecked}")
            }
        }
    }

    /**
     * Takes over back presses while the fragment is alive. During the tutorial it only hides the
     * overlay; otherwise onBackPressedAction chooses between closing and saving.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val callback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                d(TAG, "")
                if (viewModel.showingTutorial) {
                    showcaseView?.hide()
                }
                else {
                    onBackPressedAction()
                }
            }
        }
        // Registered with the fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * A missing ARG_GAME_ID means a new card; a present one is stored as the id to load. With no
     * arguments at all, isNewScoreCard stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        d(TAG, "arguments = $arguments")

        arguments?.run {
            val gameIdValue = getString("ARG_GAME_ID")
            if (gameIdValue == null) {
                viewModel.isNewScoreCard.value = true
            }
            else {
                viewModel.isNewScoreCard.value = false
                viewModel.gameObjectId.value = gameIdValue
            }
            val gameStartTime = getString("ARG_GAME_START_TIME_KEY")
            d(TAG, "gameStartTime = $gameStartTime")
            viewModel.gameStartTime.value = DateUtils.parseDate(gameStartTime)
        }

        setFragmentResultListener("requestKey") { _, _ ->
            onFinishScoreInput()
        }
    }

    /**
     * Adds the save icon, which onOptionsItemSelected routes to the save path. It is enabled by
     * setHasOptionsMenu in onViewCreated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save_icon, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentAddScoreCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the binding does not outlive the view. Later callbacks see null and return
        // early.
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_save -> {
                dispatchSaveAndFinish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * initUI may start loading before the observers attach. LiveData hands each new observer its
     * latest value, so a result that arrives earlier is still applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initUI()
        dispatchObserve()
    }
}
