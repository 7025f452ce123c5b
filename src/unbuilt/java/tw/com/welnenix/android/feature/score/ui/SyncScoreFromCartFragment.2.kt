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

class SyncScoreFromCartFragment : Hilt_SyncScoreFromCartFragment(
    R.layout.multi_option_item,
) {
    private var _binding: MultiOptionItemBinding? = null
    private val viewModel: SyncScoreFromCartViewModel by viewModels()
    private var linkScoreData: LinkScoreData? = null
    private var loadingDialog: MessageDialogFragment? = null

    private val onClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            // An occupied seat cannot be picked; only show who took it.
            if (v is CheckedConstraintLayout && !v.isEnable) {
                requireActivity().application.trackEvent(
                    "Tap on Link Account Info in Save Score Page",
                )

                val clickTarget =
                    when (v.id) {
                        // These are 0-based list indexes for playerAndScoreList, unlike the
                        // 1-based numbers passed to selectPlayer below.
                        R.id.player1Area -> 0
                        R.id.player2Area -> 1
                        R.id.player3Area -> 2
                        else -> 3
                    }

                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(linkScoreData?.playerAndScoreList?.getOrNull(clickTarget)?.name.orEmpty())
                    .setMessage(R.string.course_is_occupied)
                    .setPositiveButton(R.string.got_it, null)
                    .show()
                return@OnClickListener
            }

            // Checking all four rows against the tapped id keeps exactly one row checked, like a
            // radio group.
            binding.player1Area.setIsChecked(v.id == R.id.player1Area)
            binding.player2Area.setIsChecked(v.id == R.id.player2Area)
            binding.player3Area.setIsChecked(v.id == R.id.player3Area)
            binding.player4Area.setIsChecked(v.id == R.id.player4Area)

            when (v.id) {
                R.id.player1Area -> viewModel.selectPlayer(1)
                R.id.player2Area -> viewModel.selectPlayer(2)
                R.id.player3Area -> viewModel.selectPlayer(3)
                R.id.player4Area -> viewModel.selectPlayer(4)
            }
        }

    /**
     * This is valid only between onCreateView and onDestroyView; outside that window it throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance attaches no arguments, so the caller must supply "arg_link_data".
            // Without it, initView throws on the non-null assertions.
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
        // The binding is released so the fragment does not keep views alive after they are
        // destroyed.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initClickListener()
        initObserver()
    }

    private fun initView() {
        // No row can be tapped until gameData reports which seats are occupied.
        binding.player1Area.isEnabled = false
        binding.player2Area.isEnabled = false
        binding.player3Area.isEnabled = false
        binding.player4Area.isEnabled = false

        // init view
        binding.titleText.text = linkScoreData?.courseName
        // teeOffDate is required here; a null value throws.
        val date = Date(linkScoreData?.teeOffDate!!)
        binding.footerTextOne.text =
            getString(
                R.string.tee_off_time_represent,
                DateUtils.formatDate(date),
            )

        // Rows beyond the list size are hidden, and an empty list hides the whole group. Four or
        // more entries keep all four rows, and entries past the fourth are never shown.
        when (linkScoreData?.playerAndScoreList?.size!!) {
            0 -> {
                binding.contentGroup.visibility = View.GONE
            }
            1 -> {
                binding.player2Area.visibility = View.GONE
                binding.player3Area.visibility = View.GONE
                binding.player4Area.visibility = View.GONE
            }
            2 -> {
                binding.player3Area.visibility = View.GONE
                binding.player4Area.visibility = View.GONE
            }
            3 -> {
                binding.player4Area.visibility = View.GONE
            }
        }

        Log.d(TAG, "binding.player1Area.isEnable() = ${binding.player1Area.isEnable}")

        // This runs again once gameData arrives, because addTrialText depends on isEnable, which
        // is only set at that point.
        setDisplayInfo()
    }

    private fun initClickListener() {
        binding.player1Area.setOnClickListener(onClickListener)
        binding.player2Area.setOnClickListener(onClickListener)
        binding.player3Area.setOnClickListener(onClickListener)
        binding.player4Area.setOnClickListener(onClickListener)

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
                // The loading dialog is dismissed before both success and failure, so a failed
                // sync can be retried from a clean state.
                loadingDialog?.dismiss()
                loadingDialog = null

                if (result) {
                    // This flag is set only on success, so a failed link leaves the stored
                    // scorecard count untouched.
                    Preferences.isScorecardCountChanged = true
                    val intent = Intent()
                    intent.putExtra("ARG_GAME_ID", linkScoreData?.gameModelId)
                    activity?.setResult(
                        Activity.RESULT_OK,
                        intent,
                    )
                    activity?.finish()
                    // This is called after finish so the slide-down animation replaces the default
                    // exit transition.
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

        viewModel.selectedPlayerNumber.observe(viewLifecycleOwner) {
            // Syncing needs a chosen seat. Any emission, including a later change of seat, enables
            // the button.
            binding.secondaryButton.isEnabled = true
        }

        viewModel.gameData.observe(viewLifecycleOwner) { gameData ->
            if (gameData == null) return@observe

            for (i in 0..3) {
                val isOccupied = gameData.hasPlayerAt(i)

                // i only ranges over 0..3, so the else branch is never taken.
                val optionLayout: CheckedConstraintLayout = when (i) {
                    0 -> binding.player1Area
                    1 -> binding.player2Area
                    2 -> binding.player3Area
                    3 -> binding.player4Area
                    else -> binding.player4Area
                }

                // Two separate flags are used. isEnabled is the Android flag that lets the row
                // receive clicks at all, and it stays false until game data arrives. isEnable
                // marks a free seat; an occupied seat still takes clicks, but only to show who
                // holds it.
                optionLayout.isEnabled = true
                optionLayout.isEnable = !isOccupied

                Log.d(TAG, "player1Area.isEnabled = ${binding.player1Area.isEnabled}")
                Log.d(TAG, "player2Area.isEnabled = ${binding.player2Area.isEnabled}")
                Log.d(TAG, "player3Area.isEnabled = ${binding.player3Area.isEnabled}")
                Log.d(TAG, "player4Area.isEnabled = ${binding.player4Area.isEnabled}")
            }

            setDisplayInfo()
        }

        viewModel.gameDataLoadFailed.observe(viewLifecycleOwner) {
            Toast.makeText(
                activity,
                R.string.game_not_exist,
                Toast.LENGTH_SHORT,
            ).show()
        }

        // A missing game id is sent as an empty string.
        viewModel.fetchGameData(linkScoreData?.gameModelId.orEmpty())
    }

    private fun onSyncButtonPressed() {
        Log.d(TAG, "onSyncButtonPressed()")

        // 0. parse profile.
        val profile = AppContextHolder.getProfile()
        // Without a signed-in profile there is no member id to link, so the screen closes instead
        // of syncing.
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
            loadingDialog = MessageDialogFragment.newInstance()
            loadingDialog?.show(requireActivity().supportFragmentManager, "loading")
        }

        val memberId = profile.objectId

        // Seats are numbered 1 to 4 in the view model but 0 to 3 for the link call and analytics,
        // so seat 2 is sent as index 1. The value is non-null here because the sync button is
        // enabled only after a seat has been selected.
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

        viewModel.linkUserAccountToGameModelForPlayerIndex(
            linkScoreData?.gameModelId!!,
            memberId!!,
            playerId,
        )
    }

    private fun onOnlyViewButtonPressed() {
        Log.d(TAG, "onOnlyViewButtonPressed()")

        val app = requireActivity().application

        app.trackEventWithParam(
            "Tap on View Score Card Only Button",
            "course",
            linkScoreData?.courseName,
        )

        val gameId = linkScoreData?.gameModelId

        // Without a game id there is no scorecard URL to open, so the screen just closes.
        if (gameId.isNullOrEmpty()) {
            requireActivity().finish()
            return
        }

        val baseUrl = "https://www.scorecards.example/player/scoreCard/"

        val url = "$baseUrl$gameId"

        Log.d(TAG, "open webbiew, url: $url")

        val intent = WebViewActivity.createIntent(requireContext(), url)
        startActivity(intent)

        requireActivity().finish()
    }

    private fun setDisplayInfo() {
        if (linkScoreData?.playerAndScoreList?.size!! > 0) {
            binding.player1Name.addTrialText(
                linkScoreData?.playerAndScoreList?.get(0)?.name.orEmpty(),
                binding.player1Area.isEnable,
            )
            binding.optionOneSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(0)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 1) {
            binding.player2Name.addTrialText(
                linkScoreData?.playerAndScoreList?.get(1)?.name.orEmpty(),
                binding.player2Area.isEnable,
            )
            binding.optionTwoSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(1)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 2) {
            binding.player3Name.addTrialText(
                linkScoreData?.playerAndScoreList?.get(2)?.name.orEmpty(),
                binding.player3Area.isEnable,
            )
            binding.optionThreeSubtitle.text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.club_score_template),
                    linkScoreData?.playerAndScoreList?.get(2)?.score,
                )
        }
        if (linkScoreData?.playerAndScoreList?.size!! > 3) {
            binding.player4Name.addTrialText(
                linkScoreData?.playerAndScoreList?.get(3)?.name.orEmpty(),
                binding.player4Area.isEnable,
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
