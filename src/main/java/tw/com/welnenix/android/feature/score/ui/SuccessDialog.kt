/*
 * Transparent, untitled, non-cancelable dialog that closes itself 1.5 seconds after it resumes.
 * Before closing, it posts an empty fragment result under TAG_RESULT, so a listener registered for
 * that key learns it has finished. It takes no arguments.
 */
package tw.com.welnenix.android.feature.score.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ImageTextBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SuccessDialog : DialogFragment() {
    private var _binding: ImageTextBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isCancelable = false
        dialog?.window?.apply {
            // Cancel the background and title of the dialog box
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A window feature must be requested before content is set, which is why this happens
            // here before the view is attached.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        _binding = ImageTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // A new timer starts on every resume. It runs in the fragment's lifecycleScope, so it is
        // cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(1500)
            // The bundle is empty; the result only signals completion. It is posted before the
            // dismissal.
            setFragmentResult(TAG_RESULT, Bundle())
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        const val TAG = "SuccessDialog"
        const val TAG_RESULT = "${TAG}Result"

        fun newInstance(): SuccessDialog {
            return SuccessDialog()
        }
    }
}
