package tw.com.welnenix.android.score

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.parse.ParseUser
import databinding.FragmentSyncScoreFromCartBinding
import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.LoadingDialog
import tw.com.welnenix.android.score.viewmodel.SyncScoreFromCartViewModel
import util.DateUtils
import java.util.Date
import java.util.Locale

/**
 * Shows a course name, tee-off time and up to four players' scores taken from the link data in the
 * fragment arguments. Tapping a player opens a confirmation dialog, and confirming links the
 * current Parse user to that player's slot in the game model. On success it returns the game id to
 * the host activity.
 */
class SyncScoreFromCartFragment : Hilt_SyncScoreFromCartFragment(R.layout.fragment_sync_score_from_cart) {

    /**
     * Holds the selected player number, which is 1-based, and the link result that initObserver
     * reacts to.
     */
    private val viewModel: SyncScoreFromCartViewModel by viewModels()
    private var _binding: FragmentSyncScoreFromCartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window and the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Created at most once per sync attempt and cleared when a link result arrives, so repeated
     * presses reuse the dialog that is already showing.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Read once in onCreate; the click handler and onSyncButtonPressed depend on its teeOffDate
     * and gameModelId.
     */
    private var linkScoreData: LinkScoreData? = null
    /**
     * Maps the tapped area to a player number from 1 to 4, stores it in the view model, and
     * captures that row's displayed name and score text. For example, tapping player2Area selects
     * 2, which later becomes player index 1.
     */
    private val onClickListener = View.OnClickListener {
        val playerAndScoreItem = when (it.id) {
            R.id.player1Area -> {
                viewModel.selectPlayer(1)
                PlayerAndScoreList(binding.player1Name.text.toString(), binding.player1Score.text.toString())
            }
            R.id.player2Area -> {
                viewModel.selectPlayer(2)
                PlayerAndScoreList(binding.player2Name.text.toString(), binding.player2Score.text.toString())
            }
            R.id.player3Area -> {
                viewModel.selectPlayer(3)
                PlayerAndScoreList(binding.player3Name.text.toString(), binding.player3Score.text.toString())
            }
            R.id.player4Area -> {
                viewModel.selectPlayer(4)
                PlayerAndScoreList(binding.player4Name.text.toString(), binding.player4Score.text.toString())
            }
            else -> null
        }
        // This local value shadows the field and carries only the tapped player's entry, while it
        // reuses the tee-off date and game id from the arguments.
        val linkScoreData = LinkScoreData(
            binding.courseName.text.toString(),
            linkScoreData?.teeOffDate,
            linkScoreData?.gameModelId,
            playerAndScoreItem,
            null
        )
        val syncConfirmDialogFragment = SyncConfirmDialogFragment.newInstance(linkScoreData)
        // The confirm dialog's result under "requestKey" starts the sync; the listener is
        // registered before the dialog is shown so that result is not missed.
        setFragmentResultListener("requestKey") { _, _ ->
            onSyncButtonPressed()
        }
        syncConfirmDialogFragment.show(requireActivity().supportFragmentManager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects a serializable LinkScoreData under "arg_link_data".
        linkScoreData = arguments?.getSerializable("arg_link_data") as LinkScoreData?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSyncScoreFromCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three calls all use binding, so they run after onCreateView has inflated it.
        initView()
        initClickListener()
        initObserver()
    }

    private fun initClickListener() {
        binding.player1Area.setOnClickListener(onClickListener)
        binding.player2Area.setOnClickListener(onClickListener)
        binding.player3Area.setOnClickListener(onClickListener)
        binding.player4Area.setOnClickListener(onClickListener)
    }

    private fun initObserver() {
        // A null value means no result yet and is ignored; each non-null result dismisses and
        // clears the loading dialog first.
        viewModel.linkResult.observe(viewLifecycleOwner) {
            it ?: return@observe
            loadingDialog?.dismiss()
            loadingDialog = null
            // On success the activity finishes with RESULT_OK and "ARG_GAME_ID" set to the game
            // id, then slides out downward; on failure a short toast is shown and the screen stays
            // open.
            if (it) {
                val resultData = Intent()
                resultData.putExtra("ARG_GAME_ID", linkScoreData?.gameModelId)
                activity?.setResult(Activity.RESULT_OK, resultData)
                activity?.finish()
                activity?.overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
            } else {
                Toast.makeText(activity, "連結失敗", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        binding.courseName.text = linkScoreData?.courseName
        // The !! requires a tee-off date; it is formatted through DateUtils and inserted into the
        // tee-off string resource.
        binding.teeOffTime.text = String.format(getString(R.string.scoreLinker_alert_message_teeOff, DateUtils.formatDate(Date(linkScoreData?.teeOffDate!!))))

        // Hide the player areas beyond the number of players
        when(linkScoreData?.playerAndScoreList?.size!!) {
            // Size 0 hides the whole players layout; size 2 hides only areas 3 and 4; four or more
            // players hide nothing.
            0 -> {
                binding.playersLayout.visibility = View.GONE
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

        // Slot i is filled only when the list has more than i entries, and each score goes into
        // the shot string resource using the default locale.
        if (linkScoreData?.playerAndScoreList?.size!! > 0) {
            binding.player1Name.text = linkScoreData?.playerAndScoreList?.get(0)?.name
            binding.player1Score.text = String.format(Locale.getDefault(), getString(R.string.scoreLinker_alert_message_shot), linkScoreData?.playerAndScoreList?.get(0)?.score)
        }

        if (linkScoreData?.playerAndScoreList?.size!! > 1) {
            binding.player2Name.text = linkScoreData?.playerAndScoreList?.get(1)?.name
            binding.player2Score.text = String.format(Locale.getDefault(), getString(R.string.scoreLinker_alert_message_shot), linkScoreData?.playerAndScoreList?.get(1)?.score)
        }

        if (linkScoreData?.playerAndScoreList?.size!! > 2) {
            binding.player3Name.text = linkScoreData?.playerAndScoreList?.get(2)?.name
            binding.player3Score.text = String.format(Locale.getDefault(), getString(R.string.scoreLinker_alert_message_shot), linkScoreData?.playerAndScoreList?.get(2)?.score)
        }

        if (linkScoreData?.playerAndScoreList?.size!! > 3) {
            binding.player4Name.text = linkScoreData?.playerAndScoreList?.get(3)?.name
            binding.player4Score.text = String.format(Locale.getDefault(), getString(R.string.scoreLinker_alert_message_shot), linkScoreData?.playerAndScoreList?.get(3)?.score)
        }
    }

    /**
     * Without a logged-in user it shows a toast and finishes. Otherwise it shows the loading
     * dialog and asks the view model to link the user; the outcome arrives through the linkResult
     * observer.
     */
    internal fun onSyncButtonPressed() {
        TAG
        val user = ParseUser.getCurrentUser()
        if (user == null) {
            Toast.makeText(activity, R.string.login_fail_message, Toast.LENGTH_SHORT).show()
            activity?.finish()
            activity?.overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance()
            loadingDialog?.show(requireActivity().supportFragmentManager, "loading")
        }
        // Converts the 1-based selection to a 0-based index, so player 3 becomes index 2; a player
        // must already have been selected by a tap.
        val playerIndex = viewModel.selectedPlayerNumber.value!! - 1
        val gameModelId = linkScoreData?.gameModelId!!
        val userId = user.objectId
        viewModel.linkUserAccountToGameModelForPlayerIndex(gameModelId, userId, playerIndex)
    }

    companion object {
        /**
         * Computed from the class name on first access.
         */
        private val TAG: String by lazy { SyncScoreFromCartFragment::class.java.name }
        /**
         * Creates the fragment without setting any arguments.
         */
        fun newInstance() = SyncScoreFromCartFragment()
    }
}
