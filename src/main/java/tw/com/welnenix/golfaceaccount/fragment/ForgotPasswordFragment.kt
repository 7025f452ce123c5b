/*
 * Starts password recovery by sending a verification code to either a phone number or an e-mail
 * address. The two modes differ only in whether the e-mail input layout is visible, and toggleMode
 * swaps the visible fields and labels. On the button, the entry is turned into a username and
 * checked by validateUsername. If valid, it is sent through sendEmailCode or sendPhoneCode while
 * the loading dialog shows. Results on resultState close the dialog and either open code
 * verification or show the error.
 */
package tw.com.welnenix.golfaceaccount.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.auth.RecoveryViewModel
import app.auth.RecoveryViewModelFactory
import app.ui.binding2.TextInputFormBinding
import dialog.LoadingDialogHelper as LoadingHelper
import ui.UiMessage
import util.PhoneNumberUtil
import tw.com.welnenix.golfaceaccount.R

class ForgotPasswordFragment : Fragment() {
    private val clickListener = View.OnClickListener { handleClick(it) }

    /**
     * Public lateinit set in onActivityCreated; any access before then throws.
     */
    lateinit var viewModel: RecoveryViewModel

    private var binding: TextInputFormBinding? = null

    /**
     * Last resultState value acted on, compared by reference, so a value replayed to the observer
     * of a re-created view does not navigate again.
     */
    private var handledResult: UiMessage? = null

    private val requireBinding: TextInputFormBinding
        get() = binding!!


    /**
     * A gone e-mail layout means phone mode, so it switches to e-mail mode by showing that layout,
     * hiding the phone header and using the e-mail labels. Otherwise it switches back the other
     * way.
     */
    private fun toggleMode() {
        if (requireBinding.inputLayout.visibility == View.GONE) {
            requireBinding.inputLayout.visibility = View.VISIBLE
            requireBinding.header.container.visibility = View.GONE
            requireBinding.label.text = getString(R.string.labelEmail)
            requireBinding.footer.label.text = getString(R.string.textEmail)
        } else {
            requireBinding.inputLayout.visibility = View.GONE
            requireBinding.header.container.visibility = View.VISIBLE
            requireBinding.label.text = getString(R.string.labelPhone)
            requireBinding.footer.label.text = getString(R.string.textPhone)
        }
    }

    /**
     * The arguments always take the phone header's country code and number, whichever mode sent
     * the request.
     */
    private fun onResetResult(accountResult: UiMessage) {
        LoadingHelper.hide()
        accountResult.data?.let {
            val nameCode = requireBinding.header.countrySpinner.getSelectedCountryNameCode()
            val phoneNumber = requireBinding.header.input.text.toString()
            val arguments = bundleOf(
                "countryNameCode" to nameCode,
                "phoneNumber" to phoneNumber,
                "actionFrom" to ForgotPasswordFragment::class.java.name
            )
            findNavController().navigate(R.id.actionToVerifyCode, arguments)
            return
        }

        accountResult.errorMsg?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleClick(view: View) {
        when (view.id) {
            R.id.image_button -> {
                activity?.onBackPressed()
            }
            R.id.button -> {
                AnalyticsTracker.track(AnalyticsEvent.ACCOUNT_VERIFY_OK_TAPPED)
                // The e-mail field is shown only in e-mail mode
                val emailMode = requireBinding.inputLayout.visibility == View.VISIBLE
                // In e-mail mode the typed address is the username. In phone mode it is built from
                // the selected country code and the typed number.
                val username = if (emailMode) {
                    requireBinding.input.text.toString()
                } else {
                    PhoneNumberUtil.toUsername(
                        requireBinding.header.countrySpinner.getSelectedCountryNameCode(),
                        requireBinding.header.input.text.toString()
                    )
                }
                // emailMode tells the validator which kind of username it is checking.
                val formState = viewModel.validateUsername(username, emailMode)
                if (formState.isValid) {
                    if (LoadingHelper.isShowing().not()) {
                        LoadingHelper.show(activity?.supportFragmentManager)
                    }
                    // The send calls take the raw fields rather than the combined username built
                    // above.
                    if (emailMode) {
                        viewModel.sendEmailCode(
                            email = requireBinding.input.text.toString()
                        )
                    } else {
                        viewModel.sendPhoneCode(
                            countryCode = requireBinding.header.countrySpinner.getSelectedCountryNameCode(),
                            phoneNumber = requireBinding.header.input.text.toString(),
                        )
                    }
                } else {
                    // Both errors are shown when both are set; each is a string resource id
                    // resolved through getString.
                    formState.phoneNumberError?.let {
                        requireBinding.header.input.error = getString(it)
                    }
                    formState.usernameError?.let {
                        requireBinding.input.error = getString(it)
                    }
                }
            }
            // Clicks on this id switch between phone and e-mail entry.
            R.id.detail_text -> {
                toggleMode()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val factory = RecoveryViewModelFactory()
        viewModel = ViewModelProvider(this, factory)[RecoveryViewModel::class.java]
        // The observer follows the view lifecycle, while handledResult lives on the fragment
        // instance and so persists across view re-creation.
        viewModel.resultState.observe(viewLifecycleOwner) {
            if (it !== handledResult) {
                handledResult = it
                onResetResult(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TextInputFormBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with (requireBinding) {
            // Phone wording is set as the starting label; toggleMode changes it later.
            footer.label.setText(R.string.textPhone)
            // The footer image button gets the shared listener, and handleClick treats the
            // image_button id as a back press.
            footer.imageButton.setOnClickListener(clickListener)
            button.setOnClickListener(clickListener)
            label.setOnClickListener(clickListener)
        }
    }
}
