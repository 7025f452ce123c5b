/*
 * Shows a dialog that cannot be cancelled, summarising one selected player's score: the course
 * name, tee-off time, player name and score, read from the LinkScoreData passed to newInstance.
 * Tapping statusText confirms by posting an empty fragment result under "requestKey" through the
 * parent fragment manager, then closes the dialog. Tapping nameText closes it without a result.
 * The binding exists only between onCreateView and onDestroyView, and both init methods run from
 * onViewCreated.
 */
package tw.com.welnenix.android.feature.score.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.ui.binding.InfoGridBinding
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData
import app.golf.ui.DateUtils
import java.util.Date

class SyncConfirmDialogFragment : DialogFragment() {
    private var _binding: InfoGridBinding? = null
    private val binding get() = _binding!!
    private var linkScoreData: LinkScoreData? = null

    private fun initClickListener() {
        binding.statusText.setOnClickListener {
            val bundle = Bundle()
            // The bundle carries no data, so a listener learns only that the user confirmed.
            setFragmentResult("requestKey", bundle)
            dismiss()
        }

        binding.nameText.setOnClickListener { dismiss() }
    }

    private fun initView() {
        binding.priceText.text = linkScoreData?.courseName
        binding.noteText.text = String.format(getString(R.string.goface_golf_sync_date_prefix,
            DateUtils.formatDateMinute(Date(linkScoreData?.teeOffDate!!))))
        binding.quantityText.text = linkScoreData?.selectedPlayer?.name
        binding.totalText.text = linkScoreData?.selectedPlayer?.score
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This key must match the one written in newInstance.
            linkScoreData = it.getSerializable("arg_selected_player_data") as LinkScoreData?
        }
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Blocks back presses and outside taps, so the dialog closes only through its two tappable
        // texts.
        isCancelable = false
        _binding = InfoGridBinding.inflate(inflater, container, false)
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

    companion object {
        @JvmStatic
        fun newInstance(param1: LinkScoreData) =
            SyncConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("arg_selected_player_data", param1)
                }
            }
    }
}
