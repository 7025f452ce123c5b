/*
 * Lets the user pick which of up to four players on a scanned scorecard is them and link that slot
 * to their account, or just open the scorecard in a web view. The fragment reads LinkScoreData
 * from its arguments, fills the option rows from its player list, and asks
 * SyncScoreFromCartViewModel for the game's current data. The gameData observer then enables the
 * rows, marks each taken slot, and has setDisplayInfo redraw the names through addTrialText. A row
 * tap records a 1-based player number in the view model, which enables the sync button. The sync
 * result either closes the activity with the game id or shows an error toast.
 */
package tw.com.welnenix.android.feature.score.ui

import analytics.trackEvent
import analytics.trackEventWithParam
import analytics.trackEventWithParams
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.ui.binding.MultiOptionItemBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import session.AppContextHolder
import java.util.Date
import java.util.Locale
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData
import tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel
import tw.com.welnenix.android.infrastructure.app.WebViewActivity
import tw.com.welnenix.android.infrastructure.component.CheckedConstraintLayout
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment
import app.golf.ui.DateUtils
import app.golf.ui.Preferences
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

class SyncScoreFromCartFragment : Hilt_SyncScoreFromCartFragment(
    R.layout.multi_option_item,
) {
    private var _binding: MultiOptionItemBinding? = null
    private val viewModel: SyncScoreFromCartViewModel by viewModels()
    private var linkScoreData: LinkScoreData? = null
    private var loadingDialog: MessageDialogFragment? = null

    /**
     * One listener is shared by all four option rows. A tap either explains an occupied slot or
     * moves the single checked mark to the tapped row and records it in the view model.
     */
    private val onClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            // An occupied seat cannot be picked; only show who took it.
            if (v is CheckedConstraintLayout && !v.isEnable()) {
                requireActivity().application.trackEvent(
                    "Tap on Link Account Info in Save Score Page",
                )

                // Maps the row id to a 0-based index into playerAndScoreList, with the fourth row
                // falling to the else branch; a missing entry gives an empty dialog title.
                val clickTarget =
                    when (v.id) {
                        R.id.option_one_layout -> 0
                        R.id.option_two_layout -> 1
                        R.id.option_three_layout -> 2
                        else -> 3
                    }

                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(linkScoreData?.playerAndScoreList?.getOrNull(clickTarget)?.name.orEmpty())
                    .setMessage(R.string.course_is_occupied)
                    .setPositiveButton(R.string.got_it, null)
                    .show()
                return@OnClickListener
            }

            // Each row is checked only if it is the tapped one, so at most one row is checked at a
            // time.
            binding.optionOneLayout.setIsChecked(v.id == R.id.option_one_layout)
            binding.optionTwoLayout.setIsChecked(v.id == R.id.option_two_layout)
            binding.optionThreeLayout.setIsChecked(v.id == R.id.option_three_layout)
            binding.optionFourLayout.setIsChecked(v.id == R.id.option_four_layout)

            when (v.id) {
                // The view model stores 1-based numbers; onSyncButtonPressed subtracts one, so the
                // third row records 3 and later passes index 2 to
                // linkUserAccountToGameModelForPlayerIndex.
                R.id.option_one_layout -> viewModel.selectPlayer(1)
                R.id.option_two_layout -> viewModel.selectPlayer(2)
                R.id.option_three_layout -> viewModel.selectPlayer(3)
                R.id.option_four_layout -> viewModel.selectPlayer(4)
            }
        }

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the key written by SyncScoreFromCartActivity; initView requires this data, its
            // tee-off date and its player list to be non-null.
            linkScoreData = it.getSerializable("arg_link_data") as LinkScoreData?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = MultiOptionItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters. initView disables the rows and fills the texts before the listeners are
        // attached. initObserver runs last and starts the fetch whose result enables the rows.
        initView()
        initClickListener()
        initObserver()
    }

    private fun initView() {
        // Rows stay disabled until the gameData observer knows which slots are taken, so no slot
        // can be picked before occupancy is known.
        binding.optionOneLayout.isEnabled = false
        binding.optionTwoLayout.isEnabled = false
        binding.optionThreeLayout.isEnabled = false
        binding.optionFourLayout.isEnabled = false

        // init view
        binding.titleText.text = linkScoreData?.courseName
        // teeOffDate must be non-null and is passed to Date as epoch milliseconds.
        val date = Date(linkScoreData?.teeOffDate!!)
        binding.footerTextOne.text =
            getString(
                R.string.tee_off_time_represent,
                DateUtils.formatDate(date),
            )

        // Hides the rows beyond the player count. A count of 0 hides the whole content group, 1 to
        // 3 hide the trailing rows, and 4 or more leave all four rows visible.
        when (linkScoreData?.playerAndScoreList?.size!!) {
            0 -> {
                binding.contentGroup.visibility = View.GONE
            }
            1 -> {
                binding.optionTwoLayout.visibility = View.GONE
                binding.optionThreeLayout.visibility = View.GONE
                binding.optionFourLayout.visibility = View.GONE
            }
            2 -> {
                binding.optionThreeLayout.visibility = View.GONE
                binding.optionFourLayout.visibility = View.GONE
            }
            3 -> {
                binding.optionFourLayout.visibility = View.GONE
            }
        }

        Log.d(TAG, "binding.optionOneLayout.isEnable() = ${binding.optionOneLayout.isEnable()}")

        // Draws the names before occupancy is known; the gameData observer calls this again once
        // each row's enable flag reflects whether its slot is taken.
        setDisplayInfo()
    }

    private fun initClickListener() {
        binding.optionOneLayout.setOnClickListener(onClickListener)
        binding.optionTwoLayout.setOnClickListener(onClickListener)
        binding.optionThreeLayout.setOnClickListener(onClickListener)
        binding.optionFourLayout.setOnClickListener(onClickListener)

        // The secondary button links the account to the chosen slot, while the primary button only
        // opens the scorecard.
        binding.secondaryButton.setOnClickListener {
            onSyncButtonPressed()
        }

        binding.primaryButton.setOnClickListener {
            onOnlyViewButtonPressed()
        }
    }

    private fun initObserver() {
        // Observe sync result.
        viewModel.linkResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                loadingDialog?.dismiss()
                loadingDialog = null

                if (result) {
                    // Flags that the saved scorecard count changed and returns the game id to the
                    // caller as the activity result under "ARG_GAME_ID".
                    Preferences.isScorecardCountChanged = true
                    val intent = Intent()
                    intent.putExtra("ARG_GAME_ID", linkScoreData?.gameModelId)
                    activity?.setResult(
                        Activity.RESULT_OK,
                        intent,
                    )
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.hold, R.anim.slide_down)
                } else {
                    Toast.makeText(
                        activity,
                        R.string.something_went_wrong,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }

        // Any emitted selection, whatever its value, enables the sync button.
        viewModel.selectedPlayerNumber.observe(viewLifecycleOwner) {
            binding.secondaryButton.isEnabled = true
        }

        viewModel.gameData.observe(viewLifecycleOwner) { gameData ->
            if (gameData == null) return@observe

            // Slots are 0-based here, matching playerAndScoreList indices, while selectPlayer
            // takes 1-based numbers. Every row is made tappable. Its custom enable flag is cleared
            // when the slot is taken, and both the click listener and addTrialText read that flag
            // as occupied.
            for (i in 0..3) {
                val isOccupied = gameData.hasPlayerAt(i)

                val optionLayout: CheckedConstraintLayout = when (i) {
                    0 -> binding.optionOneLayout
                    1 -> binding.optionTwoLayout
                    2 -> binding.optionThreeLayout
                    3 -> binding.optionFourLayout
                    else -> binding.optionFourLayout
                }

                optionLayout.isEnabled = true
                optionLayout.setEnable(!isOccupied)

                Log.d(TAG, "player1Area.isEnabled = ${binding.optionOneLayout.isEnabled}")
                Log.d(TAG, "player2Area.isEnabled = ${binding.optionTwoLayout.isEnabled}")
                Log.d(TAG, "player3Area.isEnabled = ${binding.optionThreeLayout.isEnabled}")
                Log.d(TAG, "player4Area.isEnabled = ${binding.optionFourLayout.isEnabled}")
            }

            // Redraws the names so occupied slots get the trailing note from addTrialText.
            setDisplayInfo()
        }

        viewModel.gameDataLoadFailed.observe(viewLifecycleOwner) {
            Toast.makeText(
                activity,
                R.string.game_not_exist,
                Toast.LENGTH_SHORT,
            ).show()
        }

        // An absent game id is sent as an empty string.
        viewModel.fetchGameData(linkScoreData?.gameModelId.orEmpty())
    }

    /**
     * Needs a signed-in profile; without one it shows a toast and closes the screen instead of
     * linking.
     */
    private fun onSyncButtonPressed() {
        Log.d(TAG, "onSyncButtonPressed()")

        // 0. parse profile.
        val profile = AppContextHolder.getProfile()
        if (profile == null) {
            Toast.makeText(
                activity,
                R.string.music_player_not_verified_message,
                Toast.LENGTH_SHORT,
            ).show()

            activity?.finish()
            activity?.overridePendingTransition(R.anim.hold, R.anim.slide_down)

            return
        }

        // 1. show loading dialog.
        if (loadingDialog == null) {
            // Only one loading dialog is shown; repeated presses while a request is pending reuse
            // it until the linkResult observer dismisses and clears it.
            loadingDialog = MessageDialogFragment.newInstance()
            loadingDialog?.show(requireActivity().supportFragmentManager, "loading")
        }

        val memberId = profile.objectId

        // Converts the 1-based selection to a 0-based index; a selection must already exist.
        val playerId = viewModel.selectedPlayerNumber.value!! - 1

        requireActivity().application.trackEventWithParams(
            "Select a Player to Save Score",
            listOf(
                "course",
                "player",
            ),
            listOf(
                linkScoreData?.courseName,
                playerId,
            ),
        )

        // Both the game id and the member id must be non-null; the outcome arrives through the
        // linkResult observer.
        viewModel.linkUserAccountToGameModelForPlayerIndex(
            linkScoreData?.gameModelId!!,
            memberId!!,
            playerId,
        )
    }

    /**
     * Opens the game's scorecard page in WebViewActivity and closes this screen either way; with
     * no game id it only closes.
     */
    private fun onOnlyViewButtonPressed() {
        Log.d(TAG, "onOnlyViewButtonPressed()")

        val app = requireActivity().application

        app.trackEventWithParam(
            "Tap on View Score Card Only Button",
            "course",
            linkScoreData?.courseName,
        )

        val gameId = linkScoreData?.gameModelId

        if (gameId.isNullOrEmpty()) {
            requireActivity().finish()
            return
        }

        val baseUrl = "https://www.scorecards.example/player/scoreCard/"

        val url = "$baseUrl$gameId"

        Log.d(TAG, "open webbiew, url: $url")

        val intent = WebViewActivity.createIntent(requireContext(), url)
        startActivity(intent)

        // Finishing right after starting the web view means going back from the web page does not
        // return to this screen.
        requireActivity().finish()
    }

    /**
     * Fills the title and score for each row that has a player. Each title's trailing note depends
     * on that row's current enable flag, so the output differs before and after game data arrives.
     */
    private fun setDisplayInfo() {
        if (linkScoreData?.playerAndScoreList?.size!! > 0) {
            binding.optionOneTitle.addTrialText(
                linkScoreData?.playerAndScoreList?.get(0)?.name.orEmpty(),
                binding.optionOneLayout.isEnable(),
            )
            binding.optionOneSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(0)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 1) {
            binding.optionTwoTitle.addTrialText(
                linkScoreData?.playerAndScoreList?.get(1)?.name.orEmpty(),
                binding.optionTwoLayout.isEnable(),
            )
            binding.optionTwoSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(1)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 2) {
            binding.optionThreeTitle.addTrialText(
                linkScoreData?.playerAndScoreList?.get(2)?.name.orEmpty(),
                binding.optionThreeLayout.isEnable(),
            )
            binding.optionThreeSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(2)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 3) {
            binding.optionFourTitle.addTrialText(
                linkScoreData?.playerAndScoreList?.get(3)?.name.orEmpty(),
                binding.optionFourLayout.isEnable(),
            )
            binding.optionFourSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(3)?.score,
                )
        }
    }

    companion object {
        private val TAG: String by lazy { SyncScoreFromCartFragment::class.java.name }

        fun newInstance(): SyncScoreFromCartFragment {
            val fragment = SyncScoreFromCartFragment()
            return fragment
        }
    }
}

/**
 * Sets the text at once, then after layout, when the view's width is known, may trim it and add a
 * trailing note. The character limit is estimated as twice the width divided by the text size. For
 * example, 600 px wide at 30 px text gives 40; with a 10-character snap text, a 35-character name
 * is cut to 30 characters plus "...". The trimmed text is shown only when flag is false; when flag
 * is true, the full text set first is kept.
 */
fun TextView.addTrialText(text: String, flag: Boolean) {
    val noteText = this
    noteText.text = text
    noteText.post {
        var shortenedText = text
        val textLength =
            ((noteText.width / noteText.textSize).toInt() * 2)
        val trailLength = noteText.context.getString(R.string.goface_golf_trail)
        val snapText = "... $trailLength"
        // Resets the color on every call, since the same TextView is redrawn when occupancy
        // changes.
        noteText.setTextColor(ContextCompat.getColor(noteText.context,
            R.color.colorPrimaryText))
        val needToShorten = shortenedText.length + snapText.length > textLength
        if (needToShorten) {
            val length = textLength - snapText.length
            // When the limit is no longer than the snap text, the name is left untrimmed.
            if (length > 0) shortenedText = shortenedText.substring(0, length) + "..."
        }

        if (!flag) {
            // For an occupied slot, the trail string is appended after a space and colored on its
            // own; the span covers exactly its last trailLength characters.
            val spannable = SpannableString("$shortenedText $trailLength")
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(noteText.context, R.color.black_two)),
                spannable.length - trailLength.length,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            noteText.text = spannable
        }
    }
}
