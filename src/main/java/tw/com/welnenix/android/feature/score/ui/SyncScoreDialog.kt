/*
 * Shows a confirmation dialog that cannot be cancelled. It summarises a linked score: the course,
 * the tee-off time, and up to four players with their scores. It reports the user's choice to the
 * host. The arguments bundle built by newInstance supplies the score data and one of three type
 * strings. The type decides which texts and buttons initView shows, and which listener method each
 * button triggers in initClickerListener. The host activity must implement OnSyncConfirmListener;
 * it is captured in onAttach and cleared in onDetach. The view binding exists only between
 * onCreateView and onDestroyView, so both init methods run from onViewCreated.
 */
package tw.com.welnenix.android.feature.score.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.SummaryPanelBinding
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData
import app.golf.ui.DateUtils
import java.util.Date
import java.util.Locale

class SyncScoreDialog : DialogFragment() {
    private var _binding: SummaryPanelBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!
    private var linkScoreData: LinkScoreData? = null
    /**
     * Holds one of the TYPE_ constants read from the arguments; a value other than these leaves
     * the title and buttons with their layout text, and the second and third buttons then only
     * dismiss.
     */
    private var type: String? = null
    private var listener: OnSyncConfirmListener? = null

    /**
     * The first button confirms the sync for every type. The second and third map to different
     * callbacks per type. Each button dismisses the dialog after its callback.
     */
    private fun initClickerListener() {
        binding.firstLabel.setOnClickListener {
            onSyncButtonPressed()
            dismiss()
        }

        // In TYPE_SYNC and TYPE_EDIT_SYNC the second button passes the score data back as not the
        // user's score; in TYPE_REPLACED_SYNC it reports that nothing should change.
        binding.secondLabel.setOnClickListener {
            when (type) {
                TYPE_EDIT_SYNC, TYPE_SYNC -> {
                    listener?.notMyScorePressed(linkScoreData)
                }

                TYPE_REPLACED_SYNC -> listener?.doNothingPressed()
            }
            dismiss()
        }

        // Only TYPE_REPLACED_SYNC reports a give-up here; in TYPE_EDIT_SYNC this button just
        // closes the dialog, and in TYPE_SYNC initView hides it.
        binding.thirdLabel.setOnClickListener {
            when (type) {
                TYPE_REPLACED_SYNC -> listener?.giveUpScorePressed()
            }
            dismiss()
        }
    }

    private fun initView() {
        // The edit case hides the course name and date, so teeOffDate is only read, and must be
        // non-null, for the other types.
        if (type?.equals(TYPE_EDIT_SYNC)!!) {
            binding.valueSeven.visibility = View.GONE
            binding.fourthLabel.visibility = View.GONE
        } else {
            binding.fourthLabel.text = linkScoreData?.courseName
            // teeOffDate is passed to Date as epoch milliseconds and formatted to the minute
            // inside the date prefix string.
            binding.valueSeven.text =
                String.format(
                    getString(R.string.goface_golf_sync_date_prefix,
                        DateUtils.formatDateMinute(Date(linkScoreData?.teeOffDate!!))))
        }
        // Fills up to four player rows in list order and hides each row whose index is past the
        // end of the list. For a list of two players, rows three and four are hidden. Entries
        // beyond the fourth are not shown, and a null list leaves all rows as laid out.
        val players = linkScoreData?.playerAndScoreList
        players?.let {
            if (it.size > 0) {
                binding.valueOne.text = it[0].name
                binding.valueTwo.text =
                    String.format(Locale.getDefault(), getString(R.string.goface_golf_score_pts),
                        it[0].score)
            } else {
                binding.rowOne.visibility = View.GONE
            }
            if (it.size > 1) {
                binding.labelThree.text = it[1].name
                binding.valueThree.text =
                    String.format(Locale.getDefault(), getString(R.string.goface_golf_score_pts),
                        it[1].score)
            } else {
                binding.rowTwo.visibility = View.GONE
            }
            if (it.size > 2) {
                binding.valueFour.text = it[2].name
                binding.valueFive.text =
                    String.format(Locale.getDefault(), getString(R.string.goface_golf_score_pts),
                        it[2].score)
            } else {
                binding.rowThree.visibility = View.GONE
            }
            if (it.size > 3) {
                binding.labelFour.text = it[3].name
                binding.valueSix.text =
                    String.format(Locale.getDefault(), getString(R.string.goface_golf_score_pts),
                        it[3].score)
            } else {
                binding.rowFour.visibility = View.GONE
            }
        }

        // Sets the title and button texts per type; only TYPE_SYNC hides the third button and its
        // divider, giving a two-button dialog.
        when (type) {
            TYPE_SYNC -> {
                binding.valueEight.setText(R.string.goface_golf_dialog_sync_next_title)
                binding.firstLabel.setText(R.string.goface_golf_dialog_sync_right_now)
                binding.secondLabel.setText(R.string.goface_golf_not_now)
                binding.secondLabel.setTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.yellow_dark))
                binding.dividerView.visibility = View.GONE
                binding.thirdLabel.visibility = View.GONE
            }

            TYPE_REPLACED_SYNC -> {
                binding.valueEight.setText(R.string.goface_golf_dialog_replaced_sync_next_title)
                binding.firstLabel.setText(R.string.goface_golf_dialog_sync_right_now)
                binding.secondLabel.setText(R.string.goface_golf_new_score)
                binding.secondLabel.setTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.dark_cerulean))
                binding.thirdLabel.setText(R.string.goface_golf_give_up_score)
                binding.thirdLabel.setTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.yellow_dark))
            }

            TYPE_EDIT_SYNC -> {
                binding.valueEight.setText(R.string.goface_golf_dialog_edit_sync_next_title)
                binding.firstLabel.setText(R.string.goface_golf_yes)
                binding.secondLabel.setText(R.string.goface_golf_no)
                binding.secondLabel.setTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.dark_cerulean))
                binding.thirdLabel.setText(R.string.goface_golf_cancel)
                binding.thirdLabel.setTextColor(ContextCompat.getColor(requireActivity(),
                    R.color.dark_cerulean))
            }
        }
    }

    private fun onSyncButtonPressed() {
        listener?.onSyncButtonPressed(linkScoreData)
    }

    /**
     * Fails at attach time when the hosting context does not implement the listener, so every
     * later callback reaches the host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSyncConfirmListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.ThemeOverlay_Material_Dialog)
        arguments?.let {
            // These keys must match the ones written in newInstance.
            linkScoreData = it.getSerializable("arg_link_player_data") as LinkScoreData?
            type = it.getString("arg_sync_score_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Back presses and outside taps leave the dialog open, so it closes only through one of
        // its buttons.
        isCancelable = false
        _binding = SummaryPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * initView runs before the click handlers are attached, and both need the binding created in
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initClickerListener()
    }

    /**
     * Commits with state loss allowed, so showing the dialog after the host has saved its state
     * does not throw; the dialog may then be absent after the host is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Implemented by the host activity; the two methods without parameters are called only for
     * TYPE_REPLACED_SYNC.
     */
    interface OnSyncConfirmListener {
        fun onSyncButtonPressed(linkScoreData: LinkScoreData?)
        fun notMyScorePressed(linkScoreData: LinkScoreData?)
        fun giveUpScorePressed()
        fun doNothingPressed()
    }

    companion object {
        const val TYPE_SYNC = "TYPE_SYNC"
        const val TYPE_REPLACED_SYNC = "TYPE_REPLACED_SYNC"
        const val TYPE_EDIT_SYNC = "TYPE_EDIT_SYNC"

        @JvmStatic
        fun newInstance(linkScoreData: LinkScoreData, type: String): SyncScoreDialog {
            val fragment = SyncScoreDialog()
            val bundle = Bundle()
            bundle.putSerializable("arg_link_player_data", linkScoreData)
            bundle.putString("arg_sync_score_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
