/*
 * Shows a sign-up form where the user picks a country, types a phone number and must tick a
 * checkbox whose label carries a tappable privacy link. Tapping the submit button checks the box
 * and the number, shows a loading dialog and asks the view model for a code. The view model's
 * result LiveData then drives handleRegisterResult, which closes the dialog and either shows an
 * error or moves to verification. The view binding only exists between onCreateView and
 * onDestroyView.
 */
package tw.com.welnenix.golfaceaccount.fragment

import account.R
import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.core.os.bundleOf
import app.ui.binding2.CheckBoxFormBinding
import dialog.LoadingDialogHelper
import ui.UiMessage
import tw.com.welnenix.golfaceapi.api.user.response.RegisterData
import util.PhoneNumberUtil
import app.auth.CodeRequestViewModel
import app.auth.CodeRequestViewModelFactory

class RegisterFragment : Fragment() {

    private lateinit var viewModel: CodeRequestViewModel

    private var _binding: CheckBoxFormBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears the backing field, so only
     * touch it while the view is alive.
     */
    private val binding: CheckBoxFormBinding
        get() = _binding!!

    /**
     * A single listener serves both the close button and the submit button, and onButtonClick
     * picks the action by view id.
     */
    private val clickListener = View.OnClickListener {
        onButtonClick(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CheckBoxFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footer.imageButton.setOnClickListener(clickListener)
        binding.button.setOnClickListener(clickListener)
        val label = getString(R.string.privacyFormat)
        val linkName = getString(R.string.privacyTerm)
        // The format string gets the link text substituted in, and the code below then finds that
        // text again to place the link spans.
        val message = String.format(label, linkName)

        val end: Int
        var start: Int
        if (message.contains(linkName)) {
            val messageBuilder = SpannableString(" $message")
            // 字串前面加了空白，連結位置要往後移一格
            start = message.indexOf(linkName) + 1
            end = start + linkName.length
            messageBuilder.setSpan(
                URLSpan("http://www.fairway.example/fairway/privacy.html"),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(requireActivity(), R.color.link)
            )
            // The color span covers the same range as the URL span, so the link text is drawn in
            // the link color.
            messageBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            binding.checkBox.text = messageBuilder
        } else {
            val messageBuilder = SpannableString(message)
            start = message.indexOf(linkName)
            end = start + linkName.length
            messageBuilder.setSpan(
                URLSpan("http://www.fairway.example/fairway/privacy.html"),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(requireActivity(), R.color.link)
            )
            messageBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            binding.checkBox.text = messageBuilder
        }
        // Without a LinkMovementMethod, the URLSpan is only drawn and does not open anything when
        // tapped.
        binding.checkBox.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, CodeRequestViewModelFactory()).get(CodeRequestViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
        // handler never runs against a cleared binding.
        viewModel.getResultState.observe(
            viewLifecycleOwner,
            Observer {
                handleRegisterResult(it)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun handleRegisterResult(result: UiMessage?) {
        LoadingDialogHelper.dismiss()
        // Any error text is shown in the frame, whether or not data came with it.
        result?.errorMsg?.let {
            binding.frame.visibility = View.VISIBLE
            binding.label.text = it
        }
        val data = result?.data as RegisterData?
        if (data == null) {
            result?.errorMsg?.let {
                binding.frame.visibility = View.VISIBLE
                binding.label.text = it
            }
            return
        }
        // LiveData hands its last value to a fresh observer, for example when the user returns and
        // the view is rebuilt. Remembering the delivered object by identity makes that replay a
        // no-op, so the sign-up event is tracked and navigation happens once per result.
        if (viewModel.getPendingData() !== data) {
            viewModel.setPendingData(data)
            AnalyticsTracker.track(AnalyticsEvent.SIGNED_UP)
        } else {
            return
        }
        // The country and number are read from the form as it is when the result arrives, not as
        // they were when the request was sent.
        val countryCode = binding.header.countrySpinner.selectedCountryNameCode
        val phoneNumber = binding.header.input.text.toString()
        val md5Password = viewModel.getRegisterPassword()
        val arguments = bundleOf(
            "countryNameCode" to countryCode,
            "phoneNumber" to phoneNumber,
            "md5Password" to md5Password,
            "actionFrom" to RegisterFragment::class.java.name
        )
        val controller = NavHostFragment.findNavController(this)
        controller.navigate(R.id.actionRegisterToVerify, arguments)
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            R.id.image_button -> {
                AnalyticsTracker.track(AnalyticsEvent.CLOSE_REGISTER_TAPPED)
                // The close button only tracks the tap and then delegates to the activity's back
                // handling.
                activity?.onBackPressed()
            }
            R.id.button -> {
                // The tap is tracked before any check, so rejected attempts are counted too.
                AnalyticsTracker.track(AnalyticsEvent.VERIFY_SMS_TAPPED_IN_REGISTER)
                if (!binding.checkBox.isChecked) {
                    Toast.makeText(
                        activity,
                        R.string.privacyNotAgreed,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val helper = PhoneNumberUtil
                val phoneNumber = binding.header.input.text.toString()
                val countryCode = binding.header.countrySpinner.selectedCountryNameCode

                if (!helper.isValidPhoneNumber(phoneNumber, countryCode)) {
                    // An invalid number marks the input field with an error and sends no request.
                    binding.header.input.error = getString(R.string.invalidPhone)
                    return
                }

                // Any error from an earlier attempt is hidden before a new request goes out.
                binding.frame.visibility = View.GONE
                // This guard keeps repeated taps from stacking dialogs. handleRegisterResult
                // dismisses the dialog when a result arrives.
                if (!LoadingDialogHelper.isShowing()) {
                    LoadingDialogHelper.show(activity?.supportFragmentManager)
                }
                val countryNameCode = binding.header.countrySpinner.selectedCountryNameCode
                viewModel.requestCode(countryNameCode, binding.header.input.text.toString())
            }
        }
    }

}
