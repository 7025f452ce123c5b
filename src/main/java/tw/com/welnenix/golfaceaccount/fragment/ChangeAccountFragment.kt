/*
 * Lets the signed-in user enter a new phone number and runs a two-stage request through
 * PhoneVerificationViewModel. A button tap checks the number, shows the shared loading dialog and
 * calls requestVerification. A result with data on getFirst then starts verifyPhone for the
 * current username from the activity-scoped account view model. A result on getSecond closes the
 * dialog and either opens phone verification or shows the error. The binding exists only between
 * onCreateView and onDestroyView, and both view models are set in onActivityCreated, so the
 * callbacks depend on both being in place.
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
import viewmodel.GolfaceAccountViewModel
import app.auth.PhoneVerificationViewModel
import app.auth.PhoneVerificationViewModelFactory
import app.ui.binding2.ButtonLayoutBinding
import dialog.LoadingDialogHelper as LoadingHelper
import ui.UiMessage
import util.PhoneNumberUtil
import tw.com.welnenix.golfaceaccount.R

class ChangeAccountFragment : Fragment() {
    private val clickListener = View.OnClickListener { handleClick(it) }

    /**
     * Activity-scoped, so it is shared across fragments of the same activity; here it only
     * supplies the current username.
     */
    private lateinit var accountViewModel: GolfaceAccountViewModel
    /**
     * Fragment-scoped through the factory, so its results survive while this fragment stays on the
     * back stack.
     */
    private lateinit var viewModel: PhoneVerificationViewModel

    private var binding: ButtonLayoutBinding? = null

    /**
     * Last getSecond value acted on, compared by reference, so the value LiveData hands again to a
     * new observer after the view is re-created does not navigate a second time.
     */
    private var handledResult: UiMessage? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding: ButtonLayoutBinding
        get() = binding!!

    companion object {

    }

    /**
     * With data, the loading dialog stays up for the verifyPhone stage; without data, the dialog
     * closes and any error text is shown.
     */
    private fun updateAccount(accountResult: UiMessage) {
        if (accountResult.data != null) {
            // When no current username is set, nothing is sent.
            accountViewModel.currentUsername.value?.let { username ->
                viewModel.verifyPhone(
                    username = username,
                    countryNameCode = requireBinding.header.countrySpinner.getSelectedCountryNameCode(),
                    phoneNumber = requireBinding.header.input.text.toString()
                )
            }
            return
        }

        LoadingHelper.hide()
        accountResult.errorMsg?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog closes in both outcomes, and the arguments are read from the fields as they are
     * when the result arrives.
     */
    private fun navigateAfterAccountChanged(codeResult: UiMessage) {
        LoadingHelper.hide()
        if (codeResult.data != null) {
            val nameCode = requireBinding.header.countrySpinner.getSelectedCountryNameCode()
            val phoneNumber = requireBinding.header.input.text.toString()
            val args = bundleOf(
                "currentUsername" to accountViewModel.currentUsername.value,
                "countryNameCode" to nameCode,
                "phoneNumber" to phoneNumber,
                "actionFrom" to ChangeAccountFragment::class.java.name
            )
            findNavController().navigate(R.id.actionToPhoneVerify, args)
            return
        }

        codeResult.errorMsg?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleClick(view: View) {
        if (view.id == R.id.button) {
            AnalyticsTracker.track(AnalyticsEvent.ACCOUNT_VERIFY_OK_TAPPED)
            // An invalid number stops here with an inline error, before the dialog or any request.
            if (PhoneNumberUtil.isValidPhoneNumber(requireBinding.header.input.text.toString()).not()) {
                requireBinding.header.input.error = getString(R.string.errorInvalidPhone)
                return
            }
            if (LoadingHelper.isShowing().not()) {
                LoadingHelper.show(activity?.supportFragmentManager)
            }

            val countryNameCode = requireBinding.header.countrySpinner.getSelectedCountryNameCode()
            viewModel.requestVerification(
                countryNameCode = countryNameCode,
                phoneNumber = requireBinding.header.input.text.toString()
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val owner = requireActivity()
        accountViewModel = ViewModelProvider(owner)[GolfaceAccountViewModel::class.java]

        val factory = PhoneVerificationViewModelFactory()
        viewModel = ViewModelProvider(this, factory)[PhoneVerificationViewModel::class.java]

        // Both observers follow the view's lifecycle and are added again whenever the view is
        // re-created.
        viewModel.getFirst.observe(viewLifecycleOwner) { codeResult ->
            updateAccount(codeResult)
        }
        viewModel.getSecond.observe(viewLifecycleOwner) { codeResult ->
            if (codeResult !== handledResult) {
                handledResult = codeResult
                navigateAfterAccountChanged(codeResult)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ButtonLayoutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the view while the fragment
        // sits on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with (requireBinding) {
            footer.label.setText(R.string.textSave)
            footer.imageButton.visibility = View.GONE
            button.setOnClickListener(clickListener)
        }
    }
}
