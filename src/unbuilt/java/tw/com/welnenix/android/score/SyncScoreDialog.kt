/*
 * Shows a confirmation dialog for a linked score that the user cannot cancel. It reads a
 * LinkScoreData and a type string from its arguments, fills in the course, the tee-off text and up
 * to four player rows, and changes its three buttons' labels and colours to suit the type.
 * Depending on the type, a button click reports to the host through OnSyncConfirmListener and then
 * dismisses the dialog. The host context must implement that interface, which onAttach checks.
 * Build the dialog with newInstance so its arguments exist before onCreate. The binding is only
 * valid between onCreateView and onDestroyView.
 */
package tw.com.welnenix.android.score

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import databinding.DialogSyncScoreBinding
import java.util.Date
import java.util.Locale
import timber.log.Timber
import tw.com.welnenix.android.R
import utils.DateUtils

/**
 * 分享成績 dialog
 *
 */
class SyncScoreDialog : DialogFragment() {
    /**
     * Filled from the arguments in onCreate. It stays null if the dialog was created without
     * arguments.
     */
    private var linkScoreData: LinkScoreData? = null
    private var _binding: DialogSyncScoreBinding? = null
    /**
     * Throws if it is read outside the view lifecycle, that is, before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    private var listener: OnSyncConfirmListener? = null
    /**
     * Expected to be one of the three TYPE_ constants. Any other non-null value keeps the layout's
     * default texts, and it also leaves the second and third buttons doing nothing but dismissing.
     */
    private var type: String? = null // 根據不同Type決定按鈕行為和文字顯示

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.ThemeOverlay_Material_Dialog)
        // When there are no arguments, both fields stay null.
        arguments?.run {
            linkScoreData = getSerializable(ARG_LINK_PLAYER_DATA) as LinkScoreData?
            type = getString(ARG_SYNC_SCORE_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Back presses and touches outside the dialog do not close it, so the user has to pick one
        // of the buttons.
        isCancelable = false
        _binding = DialogSyncScoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold on to a destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Once the dialog is detached, every listener?. call in the click handlers does nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initClickerListener()
    }

    /**
     * commitAllowingStateLoss lets the dialog be shown even after the host has saved its state,
     * without throwing. In that case the transaction can be lost if the host is recreated.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun initClickerListener() {
        // 依據不同Type有不同行為
        with(binding) {
            // Works the same for every type: it reports linkScoreData first and only then
            // dismisses.
            syncButton.setOnClickListener {
                onSyncButtonPressed()
                dismiss()
            }
            notMyScoreButton.setOnClickListener {
                // For TYPE_SYNC and TYPE_EDIT_SYNC the data is sent back as "not my score". For
                // TYPE_REPLACED_SYNC it means "do nothing". Any other type only dismisses.
                when (type) {
                    TYPE_SYNC, TYPE_EDIT_SYNC -> {
                        listener?.notMyScorePressed(linkScoreData)
                        dismiss()
                    }
                    TYPE_REPLACED_SYNC -> {
                        listener?.doNothingPressed()
                        dismiss()
                    }
                    else -> dismiss()
                }
            }
            cancelButton.setOnClickListener {
                // This button only reports in TYPE_REPLACED_SYNC, where it means giving up the
                // score. TYPE_SYNC hides this button.
                when (type) {
                    TYPE_REPLACED_SYNC -> {
                        listener?.giveUpScorePressed()
                        dismiss()
                    }
                    else -> dismiss()
                }
            }
        }
    }

    private fun initView() {
        // 訊息內容
        if (type?.equals(TYPE_EDIT_SYNC)!!) {
            with(binding) {
                teeOffText.visibility = View.GONE
                courseNameText.visibility = View.GONE
            }
        } else {
            with(binding) {
                courseNameText.text = linkScoreData?.run { courseName }
                // Every type except the edit type needs teeOffDate to be non-null, or the !!
                // throws.
                val stringData = DateUtils.format(Date(linkScoreData?.teeOffDate!!))
                teeOffText.text = String.format(getString(R.string.scoreLinker_alert_message_teeOff, stringData))
            }
        }
        // Shows up to four player rows and hides the rows past the end of the list. For example,
        // with two players rows 1 and 2 are filled and rows 3 and 4 are GONE. A fifth player is
        // never shown. If the list is null, no row is filled or hidden.
        linkScoreData?.run {
            this.playerAndScoreList?.let { playerList ->
                if (playerList.size > 0) {
                    binding.player1NameText.text = playerList[0].name
                    val message = getString(R.string.scoreLinker_alert_message_shot)
                    // The score goes into the shot message, formatted with the device's default
                    // locale.
                    binding.player1ScoreText.text = String.format(Locale.getDefault(), message, playerList[0].score)
                } else {
                    binding.player1Layout.visibility = View.GONE
                }

                if (playerList.size > 1) {
                    binding.player2NameText.text = playerList[1].name
                    val message = getString(R.string.scoreLinker_alert_message_shot)
                    binding.player2ScoreText.text = String.format(Locale.getDefault(), message, playerList[1].score)
                } else {
                    binding.player2Layout.visibility = View.GONE
                }

                if (playerList.size > 2) {
                    binding.player3NameText.text = playerList[2].name
                    val message = getString(R.string.scoreLinker_alert_message_shot)
                    binding.player3ScoreText.text = String.format(Locale.getDefault(), message, playerList[2].score)
                } else {
                    binding.player3Layout.visibility = View.GONE
                }

                if (playerList.size > 3) {
                    binding.player4NameText.text = playerList[3].name
                    val message = getString(R.string.scoreLinker_alert_message_shot)
                    binding.player4ScoreText.text = String.format(Locale.getDefault(), message, playerList[3].score)
                } else {
                    binding.player4Layout.visibility = View.GONE
                }
            }
        }

        // 視Type決定顯示文字、顏色
        when (type) {
            TYPE_SYNC -> {
                with(binding) {
                    titleText.text = getString(R.string.scoreLinker_alert_title_yourScore)
                    syncButton.text = getString(R.string.scoreLinker_alert_button_sync)
                    notMyScoreButton.text = getString(R.string.scoreLinker_alert_button_notMyScore)
                    // In TYPE_SYNC only two buttons remain, and the "not my score" button is red.
                    notMyScoreButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.red_6))
                    // hide cancel button and its divider
                    cancelDivider.visibility = View.GONE
                    cancelButton.visibility = View.GONE
                }
            }

            TYPE_EDIT_SYNC -> {
                with(binding) {
                    titleText.text = getString(R.string.scoreCard_alert_title_linkOtherScore)
                    syncButton.text = getString(R.string.scoreCard_alert_button_reselect)
                    notMyScoreButton.text = getString(R.string.scoreCard_alert_button_notMyScore)
                    notMyScoreButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.blue_6))
                    cancelButton.text = getString(R.string.general_cancel)
                    // In the edit type, the second and third buttons are both blue.
                    cancelButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.blue_6))
                }
            }

            TYPE_REPLACED_SYNC -> {
                with(binding) {
                    titleText.text = getString(R.string.scoreLinker_alert_title_replace)
                    syncButton.text = getString(R.string.scoreLinker_alert_button_sync)
                    notMyScoreButton.text = getString(R.string.scoreLinker_alert_button_doNothing)
                    notMyScoreButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.blue_6))
                    cancelButton.text = getString(R.string.scoreLinker_alert_button_abortScore)
                    // In the replaced type, the abort-score button is red and the do-nothing
                    // button is blue.
                    cancelButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.red_6))
                }
            }
        }
    }

    private fun onSyncButtonPressed() {
        Timber.d("linkScoreData = $linkScoreData")
        // The data may be null here; the listener receives it as it is.
        listener?.onSyncButtonPressed(linkScoreData)
    }

    /**
     * Implemented by the host activity. The first two callbacks receive the dialog's data. The
     * other two are only triggered in TYPE_REPLACED_SYNC.
     */
    interface OnSyncConfirmListener {
        // sync
        fun onSyncButtonPressed(playerAndScoreData: LinkScoreData?)

        fun notMyScorePressed(playerAndScoreData: LinkScoreData?)

        // replaced sync
        fun doNothingPressed()

        fun giveUpScorePressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is checked, not a parent fragment. If the context does not
        // implement the interface, attaching throws.
        listener = if (context is OnSyncConfirmListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    companion object {

        /**
         * These constants are the values accepted for the type argument.
         */
        const val TYPE_REPLACED_SYNC = "TYPE_REPLACED_SYNC"

        private const val ARG_SYNC_SCORE_TYPE = "arg_sync_score_type"
        const val TYPE_SYNC = "TYPE_SYNC"
        const val TYPE_EDIT_SYNC = "TYPE_EDIT_SYNC"
        private const val ARG_LINK_PLAYER_DATA = "arg_link_player_data"
        /**
         * Create a new instance of SyncScoreDialog.
         */

        @JvmStatic
        fun newInstance(
            linkScoreData: LinkScoreData,
            type: String,
        ): SyncScoreDialog =
            SyncScoreDialog().also {
                // Stores the data and the type under the same private keys that onCreate reads
                // back.
                val args = Bundle()
                args.putSerializable(ARG_LINK_PLAYER_DATA, linkScoreData)
                args.putString(ARG_SYNC_SCORE_TYPE, type)
                it.arguments = args
            }
    }
}
