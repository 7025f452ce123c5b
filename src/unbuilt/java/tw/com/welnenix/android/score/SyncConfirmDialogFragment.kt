/*
 * Shows a confirmation dialog that cannot be cancelled, built from a LinkScoreData passed through
 * newInstance arguments. onCreate reads that argument, then onViewCreated fills the course,
 * tee-off date, player and score views and wires the buttons. Yes sends an empty fragment result
 * under "requestKey" and dismisses; No only dismisses. The binding exists only between
 * onCreateView and onDestroyView.
 */
package tw.com.welnenix.android.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import oe.SyncConfirmDialogBinding
import tw.com.welnenix.android.R
import app.golf.ui.DateUtils
import java.util.Date

class SyncConfirmDialogFragment : DialogFragment() {

    private var linkScoreData: LinkScoreData? = null

    private var _binding: SyncConfirmDialogBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object {
        @JvmStatic
        fun newInstance(param1: LinkScoreData): SyncConfirmDialogFragment {
            val frgObj = SyncConfirmDialogFragment()
            val argument = Bundle()
            // The key must match the one read back in onCreate.
            argument.putSerializable("arg_selected_player_data", param1)
            frgObj.arguments = argument
            return frgObj
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments linkScoreData stays null, and initView then throws at teeOffDate.
        arguments?.let { args ->
            linkScoreData = args.getSerializable("arg_selected_player_data") as LinkScoreData?
        }
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Blocks both back-press and outside-touch dismissal.
        isCancelable = false
        _binding = SyncConfirmDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initClickListener()
    }

    private fun initClickListener() {
        binding.btnYes.setOnClickListener {
            //yes button click
            setFragmentResult("requestKey", Bundle())
            dismiss()
        }

        binding.btnNo.setOnClickListener {
            //no button click
            dismiss()
        }
    }

    private fun initView() {
        binding.tvCourseName.text = linkScoreData?.courseName
        // teeOffDate is taken as epoch milliseconds for Date, so it must be non-null here.
        val date = linkScoreData?.teeOffDate!!
        binding.tvTeeOff.text = String.format(
                getString(
                        R.string.scoreLinker_alert_message_teeOff, DateUtils.formatDate(Date(date))
                )
        )
        binding.tvPlayerName.text = linkScoreData?.selectedPlayer?.name
        binding.tvScore.text = linkScoreData?.selectedPlayer?.score
    }
}
