/*
 * Login prompt dialog built from a link's score data, asking the player to log in so the score can
 * be saved. newInstance stores the LinkScoreData and a player index in the arguments. setView
 * reads them back to fill the title and message, and an index of -1 picks a general message with
 * no player. The button logs an analytics event, starts login, and writes into the activity-shared
 * HomeViewModel's loginState whether a player entry was chosen. The dialog cannot be cancelled, so
 * the button is its only exit.
 */
package tw.com.welnenix.android.feature.score.ui

import analytics.Analytics
import login.LoginLauncher
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import app.golf.ui.DateUtils
import app.ui.binding.ButtonTextBinding
import kotlinx.coroutines.launch
import java.util.Date
import score.HomeViewModel
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData

@AndroidEntryPoint
class BranchIOSaveScoreDialog : Hilt_BranchIOSaveScoreDialog() {
    private var _binding: ButtonTextBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private val navigationViewModel: HomeViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps do not dismiss the dialog.
        isCancelable = false
        _binding = ButtonTextBinding.inflate(inflater, container, false)
        lifecycleScope.launch {
            // Each time the view reaches RESUMED, the window is resized to 80% of the screen
            // width: a 1080 px wide screen gives 864 px. The background is also cleared so the
            // layout's own shape shows.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val width = resources.displayMetrics.widthPixels
                dialog?.window?.apply {
                    setLayout((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    private fun setView() {
        // The non-null cast throws if the argument is missing, so the dialog must be created
        // through newInstance.
        val data = arguments?.getSerializable(TAG_LINK_DATA) as LinkScoreData
        val index = arguments?.getInt(TAG_INDEX, 0) ?: 0
        val playerAndScoreInfo = if (index == -1) {
            null
        } else {
            // An index past the end of the list gives null, so the name is empty and the score
            // shown is null.
            data.playerAndScoreList?.getOrNull(index)
        }
        val name = playerAndScoreInfo?.name.orEmpty()
        binding.infoText.text = getString(R.string.save_score_prompt_email_message, name)

        // A missing tee-off date falls back to epoch time 0.
        val launchDate = DateUtils.formatDate(Date(data.teeOffDate ?: 0L))
        binding.titleText.text = if (index == -1) {
            getString(R.string.save_score_prompt_other_conscripts_message, launchDate, data.courseName)
        } else {
            getString(
                R.string.save_score_prompt_code_holder_message,
                launchDate, data.courseName, playerAndScoreInfo?.score,
            )
        }

        binding.infoButton.setOnClickListener {
            Analytics.logEventWithParam(requireActivity().application, "Tap on Login on Save Score Prompt", "course", data.courseName)
            LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP")
            // Set to true only when a specific player entry was chosen, and false for -1, so
            // observers of the shared view model can tell the two cases apart.
            navigationViewModel.loginState().value = index != -1
            // Allowing state loss keeps the dismissal from throwing if the activity's state was
            // already saved when login launched.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "BranchIOSaveScoreDialog"
        private const val TAG_LINK_DATA = "TAG_LINK_DATA"
        private const val TAG_INDEX = "TAG_INDEX"

        /**
         * Pass -1 as index for the general prompt that names no player.
         */
        fun newInstance(linkScoreData: LinkScoreData, index: Int): BranchIOSaveScoreDialog {
            return BranchIOSaveScoreDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(TAG_LINK_DATA, linkScoreData)
                    putInt(TAG_INDEX, index)
                }
            }
        }
    }
}
