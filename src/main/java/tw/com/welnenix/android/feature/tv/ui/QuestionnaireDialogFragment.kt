/*
 * A full-screen dialog collects two paired radio choices and a free-text name for one video,
 * submits them through the view model and passes them to the parent fragment as a fragment result.
 * The video id comes from the arguments set by newInstance and is kept across recreation under the
 * same key. One checked-change listener restyles both radio pairs. One click listener validates,
 * submits, posts the result and dismisses. The binding exists only between onCreateView and
 * onDestroyView, so every getBinding call must fall inside that window.
 */
package tw.com.welnenix.android.feature.tv.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.golf.ui.AppUtils
import app.ui.binding.RadioFormBinding
import timber.log.Timber
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.media.data.QuestionnaireInfo
import viewmodels.VideoPlayerViewModel

class QuestionnaireDialogFragment: InjectableDialogFragment(){

    companion object {
        private val TAG = QuestionnaireDialogFragment::class.java.name

        /**
         * Used as the key in both the arguments bundle and the saved-state bundle.
         */
        private const val ARG_VIDEO_ID = "ARG_VIDEO_ID"
        fun newInstance(
            videoId: String
        ): QuestionnaireDialogFragment = QuestionnaireDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_VIDEO_ID, videoId)
            }
        }
    }
    private var videoId: String? = null
    private var binding: RadioFormBinding? = null

    private val viewModel: VideoPlayerViewModel by viewModels()

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null then.
     */
    private fun getBinding(): RadioFormBinding = binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_FullScreen)
        // On first creation the id is read from the arguments. After recreation it is read from
        // the state written by onSaveInstanceState. Without arguments the early return leaves
        // videoId null and skips the log.
        videoId = if (savedInstanceState == null) {
            if (arguments == null) return
            arguments?.getString(ARG_VIDEO_ID)
        } else {
            savedInstanceState.getString(ARG_VIDEO_ID)
        }
        Timber.d("video id = $videoId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RadioFormBinding.inflate(inflater, container, false)
        return getBinding().root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed.
        binding = null
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_VIDEO_ID, videoId)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().sourceRadioGroup.setOnCheckedChangeListener(checkedChangeListener)
        getBinding().typeRadioGroup.setOnCheckedChangeListener(checkedChangeListener)
        getBinding().reportCarrySubmit.setOnClickListener(clickListener)
        getBinding().distanceCaption.setOnClickListener(clickListener)
    }
    /**
     * Each pair must have one button checked. Only the first unanswered pair is reported: if
     * neither caddieImageFour nor caddieImageTwo is checked, only the choice A message is shown.
     */
    private fun validateAnswers():Boolean{

        if( ! getBinding().caddieImageFour.isChecked && ! getBinding().caddieImageTwo.isChecked ){
            Toast.makeText(this.context,
                "${String.format(getString(R.string.msg_not_checked),getString(R.string.msg_button_choice_A))}",
                Toast.LENGTH_SHORT).show()
            return false

        }

        if( ! getBinding().caddieImageOne.isChecked && ! getBinding().caddieImageThree.isChecked ){
            Toast.makeText(
                this.context,
                "${String.format(getString(R.string.msg_not_checked),getString(R.string.msg_button_choice_B))}",
                Toast.LENGTH_SHORT).show()
            return false

        }
        return true
    }
    /**
     * Serves both groups. The checked button gets the selected background and white text, and its
     * partner gets the left background and blackGray text. The colour step is skipped when there
     * is no context.
     */
    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
        val cView:Int? = this.context?.let { ContextCompat.getColor(it, R.color.blackGray)}

        if(checkedId == getBinding().caddieImageFour.id){
            getBinding().caddieImageFour.setBackgroundResource(R.drawable.radio_group_btn)
            getBinding().caddieImageFour.setTextColor(Color.WHITE)
            getBinding().caddieImageTwo.setBackgroundResource(R.drawable.radio_group_btn_left)
            cView?.let {
                getBinding().caddieImageTwo.setTextColor(it)
            }

        }else if(checkedId == getBinding().caddieImageTwo.id){
            getBinding().caddieImageTwo.setBackgroundResource(R.drawable.radio_group_btn)
            getBinding().caddieImageTwo.setTextColor(Color.WHITE)
            getBinding().caddieImageFour.setBackgroundResource(R.drawable.radio_group_btn_left)
            cView?.let {
                getBinding().caddieImageFour.setTextColor(it)
            }

        }else if(checkedId == getBinding().caddieImageOne.id){
            getBinding().caddieImageOne.setBackgroundResource(R.drawable.radio_group_btn)
            getBinding().caddieImageOne.setTextColor(Color.WHITE)
            getBinding().caddieImageThree.setBackgroundResource(R.drawable.radio_group_btn_left)
            cView?.let {
                getBinding().caddieImageThree.setTextColor(it)
            }

        }else if(checkedId == getBinding().caddieImageThree.id){
            getBinding().caddieImageThree.setBackgroundResource(R.drawable.radio_group_btn)
            getBinding().caddieImageThree.setTextColor(Color.WHITE)
            getBinding().caddieImageOne.setBackgroundResource(R.drawable.radio_group_btn_left)
            cView?.let {
                getBinding().caddieImageOne.setTextColor(it)
            }
        }
    }
    private val clickListener = View.OnClickListener {
        when (it.id) {
            getBinding().reportCarrySubmit.id -> {


                if  (!validateAnswers()){return@OnClickListener}

                val token = AppUtils.getLoginToken()
                // Each pair is reduced to one boolean. Validation guarantees one button per pair
                // is checked, so false here means caddieImageTwo or caddieImageOne was chosen.
                val  radioAns1 = getBinding().caddieImageFour.isChecked
                val  radioAns2 = getBinding().caddieImageThree.isChecked
                val textinput = getBinding().caddieNameInput.text.toString()
                // 建立一個結果包
                val result = Bundle()
                // With a missing id or login token, a failure toast is shown and the result bundle
                // stays empty.
                if (videoId != null && token != null) {
                    viewModel.loadSubtitles(token, videoId!!,radioAns1,radioAns2,textinput)
                    Toast.makeText(this.context, R.string.msg_submit_success, Toast.LENGTH_SHORT).show()
                    result.putSerializable("ARG_QUESTIONNAIRE_INFO",
                        QuestionnaireInfo(videoId!!,radioAns1,radioAns2,textinput))

                }else{
                    Toast.makeText(this.context, R.string.msg_submit_failed, Toast.LENGTH_SHORT).show()
                }

                // The result is posted on both paths, so a listener on "requestKey" can receive an
                // empty bundle and must check for ARG_QUESTIONNAIRE_INFO.
                parentFragmentManager.setFragmentResult("requestKey", result)


            }
            getBinding().distanceCaption.id -> {
            }
        }
        // Reached after any click, so tapping distanceCaption also closes the dialog. Only a
        // failed validation returns early and keeps it open.
        dismissAllowingStateLoss()
    }
}
