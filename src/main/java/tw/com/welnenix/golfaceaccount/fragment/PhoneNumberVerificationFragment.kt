/*
 * Lets the user enter an SMS verification code and then, depending on which screen started the
 * flow, continues registration, password reset or an account change. The starting screen's class
 * name, phone data and password hash arrive as arguments, are copied into SmsVerifyViewModel in
 * onCreate and written to saved state so they survive recreation. Clicks reach submitVerification
 * or resendCode, which show the loading dialog and call the view model. Its LiveData results come
 * back to handleVerifyResult, navigateAfterSend and handleChangeAccountResult, which close the
 * dialog and navigate, finish the activity or toast. A resend timer blocks resends while it runs.
 */
package tw.com.welnenix.golfaceaccount.fragment

import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding2.TextInputButtonBinding
import dialog.LoadingDialogHelper
import ui.UiMessage
import resources.R
import tw.com.welnenix.golfaceapi.api.user.response.SendPhoneVerificationData
import util.PhoneNumberUtil
import viewmodel.GolfaceAccountViewModel
import app.auth.SmsVerifyViewModel
import app.auth.SmsVerifyViewModelFactory

class PhoneNumberVerificationFragment : Fragment() {
    /**
     * Reference to [SmsVerifyViewModel] provider.
     */
    lateinit var viewModel: SmsVerifyViewModel

    /**
     * Reference to inflated layout.
     */
    private var binding: TextInputButtonBinding? = null

    /**
     * Last verify-state message already handled; LiveData redelivers its current value to each new
     * observer, such as when the view is recreated after returning from the back stack, and the
     * identity check against this field keeps that old message from navigating a second time.
     */
    private var handledVerify: UiMessage? = null

    /**
     * Click listener for the submit and resend buttons within this [PhoneNumberVerificationFragment].
     */
    private val clickListener = View.OnClickListener { v -> onClick(v) }

    /**
     * Retrieve previous phone number to verify.
     */
    private fun loadPhoneNumber() {
        // Reads the username from the activity-scoped GolfaceAccountViewModel, shared with the
        // screens that opened this flow, and asks the view model to validate that session.
        val welnenixAccountViewModel = ViewModelProvider(requireActivity()).get(GolfaceAccountViewModel::class.java)
        val userNamePhoneNumber = welnenixAccountViewModel.userSession.value

        if (userNamePhoneNumber != null) {
            // Validate new session
            viewModel.validateSession(userNamePhoneNumber)
        } else {
            Log.d(TAG, "userNamePhoneNumber == null. THIS SHOULD NEVER HAPPEN.")
        }
    }

    /**
     * Re-send the code (Only if timer has lapsed).
     */
    private fun resendCode() {
        // User can only resend code after timeout completes
        if (viewModel.getTimer().getValue() != null) return

        // Show loading while resending
        LoadingDialogHelper.show(activity?.supportFragmentManager)

        // Reached only when getTimer holds null, meaning no countdown is running; taps during the
        // countdown return above without showing the dialog.
        viewModel.submitCredentials()
    }

    /**
     * Validate verification code.
     */
    private fun submitVerification() {
        LoadingDialogHelper.show(activity?.supportFragmentManager)
        // getLoading holds the actionFrom argument, the class name of the screen that opened this
        // flow; for an account change the code is sent with the current username via
        // loginWithCode, and every other origin uses verifyCode with the code alone.
        if (viewModel.getLoading().getValue() == ChangeAccountFragment::class.java.getName()) {
            // If no current username was passed, nothing is submitted on this branch.
            if (viewModel.getSessionLive().getValue() != null) {
                val session = viewModel.getSessionLive().getValue()
                viewModel.loginWithCode(session!!, binding!!.input.getText().toString())
            }
        } else {
            viewModel.verifyCode(binding!!.input.getText().toString())
        }
    }

    /**
     * True only when RegisterFragment started the flow; onClick uses it to choose between the
     * register and account analytics events.
     */
    private fun isRegisterFlow(): Boolean {
        return viewModel.getLoading().getValue() == RegisterFragment::class.java.getName()
    }

    /**
     * Receives result of [resendCode] and starts the resend timer.
     * @param result send verification response wrapped in Result.
     */
    private fun handleVerifyResult(result: UiMessage?) {
        LoadingDialogHelper.dismiss()
        // A null result, or one without data, is ignored apart from closing the dialog.
        if (result?.data == null) return

        val response = result.data
        if (response is SendPhoneVerificationData) {
            val phoneNumber = response.phoneNumber
            val username = response.username
            Log.d(TAG, "result phoneNumber$phoneNumber , username = $username")

            // Restarts the cooldown only after a send that returned SendPhoneVerificationData;
            // other data types leave the timer as it is.
            viewModel.startResendTimer()
        }
    }

    private fun navigateAfterSend(bungle: UiMessage) {
        if (bungle.data != null) {
            // Routes by origin: registration forwards the password hash, forgot password forwards
            // the entered code instead, and both use the same navigation action with actionFrom in
            // the bundle.
            val actionFrom = viewModel.getLoading().getValue()
            if (actionFrom == RegisterFragment::class.java.getName()) {
                LoadingDialogHelper.dismiss()
                // getPhoneLive holds countryNameCode and getCodeLive holds phoneNumber, matching
                // how onCreate filled them, so each value goes back out under its argument name.
                val bundle = bundleOf(
                    "actionFrom" to RegisterFragment::class.java.getName(),
                    "md5Password" to viewModel.getPasswordLive().getValue(),
                    "countryNameCode" to viewModel.getPhoneLive().getValue(),
                    "phoneNumber" to viewModel.getCodeLive().getValue(),
                )
                NavHostFragment.findNavController(this).navigate(R.id.action_registerProfileFormFragment_to_account, bundle)
            } else if (actionFrom == ForgotPasswordFragment::class.java.getName()) {
                LoadingDialogHelper.dismiss()
                val bundle = bundleOf(
                    "actionFrom" to ForgotPasswordFragment::class.java.getName(),
                    "countryNameCode" to viewModel.getPhoneLive().getValue(),
                    "phoneNumber" to viewModel.getCodeLive().getValue(),
                    "verifyCode" to binding!!.input.getText().toString(),
                )
                NavHostFragment.findNavController(this).navigate(R.id.action_registerProfileFormFragment_to_account, bundle)
            } else if (actionFrom == ChangeAccountFragment::class.java.getName()) {
                // The loading dialog is left showing on this branch; handleChangeAccountResult
                // dismisses it.
                loadPhoneNumber()
            } else {
                LoadingDialogHelper.dismiss()
            }
        } else {
            // A failure from any origin closes the dialog and shows errorMsg only when one is
            // present.
            LoadingDialogHelper.dismiss()
            val errorMessage = bungle.errorMsg
            if (errorMessage != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Process the change account result returned from [SmsVerifyViewModel] and
     * return the new username to the caller, or show the error.
     * @param result change account response wrapped in Result.
     */
    private fun handleChangeAccountResult(result: UiMessage) {
        LoadingDialogHelper.dismiss()
        if (result.data != null) {
            val countryNameCode = viewModel.getPhoneLive().getValue()
            val phoneNumber = viewModel.getCodeLive().getValue()

            // Without both parts no username can be rebuilt, so the result is dropped after
            // logging and the screen stays open.
            if (countryNameCode == null || phoneNumber == null) {
                Log.d(TAG, "countryNameCode/phoneNumber is null")
                return
            }

            // Builds the username the same way LoginFragment does for phone login, from the stored
            // country code and number.
            val newUsername = PhoneNumberUtil.toUsername(
                countryNameCode = countryNameCode,
                phoneNumber = phoneNumber,
            )

            // Prepare result for caller
            val intent = Intent()
            // The caller receives the action CHANGE_ACCOUNT_RESPONSE with the rebuilt newUsername
            // and the bare phoneNumber.
            intent.setAction("CHANGE_ACCOUNT_RESPONSE")
            intent.putExtra("newUsername", newUsername)
            intent.putExtra("phoneNumber", phoneNumber)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        } else {
            val errorMessage = result.errorMsg
            if (errorMessage != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Updates the text of the resend label.
     */
    private fun setVerifyCodeText(content: String) {
        // Fed by the getMessage observer; this same label is the resend control wired in
        // onViewCreated.
        binding!!.label.text = content
    }

    /**
     * Click listener for buttons within this [PhoneNumberVerificationFragment].
     */
    private fun onClick(v: View) {
        when (v.id) {
            // Button navigation
            R.id.button -> {
                // Analytics event
                AnalyticsTracker.track(if (isRegisterFlow()) {
                    AnalyticsEvent.VERIFY_SMS_TAPPED
                } else {
                    AnalyticsEvent.ACCOUNT_VERIFY_SMS_TAPPED
                })

                // Check: Length
                // Otherwise submit for verification
                if (binding!!.input.length() < 4) {
                    // Codes shorter than four characters are rejected locally: "123" sets this
                    // error, while "1234" goes on to submitVerification.
                    binding!!.input.error = getString(R.string.verify_code_length_error)
                } else {
                    // Validate verification code
                    submitVerification()
                }
            }

            R.id.hint_text -> {
                // Analytics event
                AnalyticsTracker.track(if (isRegisterFlow()) {
                    AnalyticsEvent.RESEND_SMS_TAPPED
                } else {
                    AnalyticsEvent.ACCOUNT_VERIFY_RESEND_TAPPED
                })

                // Send verification code again (if timeout has lapsed)
                resendCode()
            }
        }
    }

    /**
     * Runs after onViewCreated, so the input and label already exist when observers fire;
     * observers use viewLifecycleOwner and are removed with the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Resend SMS responses (navigation never occurs)
        viewModel.getResendState().observe(viewLifecycleOwner) { bungle -> handleVerifyResult(bungle) }

        // Verify SMS responses
        viewModel.getVerifyState().observe(viewLifecycleOwner) { bungle ->
            if (bungle !== handledVerify) {
                // Recorded before navigating so a redelivery of the same message is skipped by
                // later observers.
                handledVerify = bungle
                navigateAfterSend(bungle)
            }
        }
        viewModel.getResult().observe(viewLifecycleOwner) { bungle -> handleChangeAccountResult(bungle) }

        // Page content
        viewModel.getMessage().observe(viewLifecycleOwner) { content -> setVerifyCodeText(content) }

        // Start the resend cooldown
        viewModel.startResendTimer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = requireActivity().getApplication()
        val verificationViewModelFactory = SmsVerifyViewModelFactory(application)
        // Fragment-scoped view model; it must exist before onViewCreated and onActivityCreated,
        // which read it without checks.
        viewModel = ViewModelProvider(this, verificationViewModelFactory).get(SmsVerifyViewModel::class.java)

        val countryNameCode = arguments?.getString("countryNameCode")
        Log.d(TAG, "countryNameCode = $countryNameCode")

        val phoneNumber = arguments?.getString("phoneNumber")
        Log.d(TAG, "phoneNumber = $phoneNumber")

        val md5Password = arguments?.getString("md5Password")
        Log.d(TAG, "md5Password set = ${md5Password != null}")

        // Arguments seed the view model only on first creation; after that the values come from
        // onSaveInstanceState under the same five keys, so the keys there and here must stay in
        // step.
        if (savedInstanceState == null) {
            // Save argument transferred to the Fragment
            viewModel.getSessionLive().value = arguments?.getString("currentUsername")
            viewModel.getPhoneLive().value = arguments?.getString("countryNameCode")
            viewModel.getCodeLive().value = arguments?.getString("phoneNumber")
            viewModel.getPasswordLive().value = arguments?.getString("md5Password")
            viewModel.getLoading().value = arguments?.getString("actionFrom")
        } else {
            // Recreate the Fragment with saved state
            viewModel.getSessionLive().value = savedInstanceState.getString("currentUsername")
            viewModel.getPhoneLive().value = savedInstanceState.getString("countryNameCode")
            viewModel.getCodeLive().value = savedInstanceState.getString("phoneNumber")
            viewModel.getPasswordLive().value = savedInstanceState.getString("md5Password")
            viewModel.getLoading().value = savedInstanceState.getString("actionFrom")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TextInputButtonBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        // Cancelling here rather than in onDestroyView keeps the countdown running while only the
        // view is gone.
        super.onDestroy()
        // Remove countdown
        viewModel.cancelTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the view model values under their argument keys so onCreate can restore them when
        // the fragment is recreated.
        outState.putString("currentUsername", viewModel.getSessionLive().value)
        outState.putString("actionFrom", viewModel.getLoading().value)
        outState.putString("countryNameCode", viewModel.getPhoneLive().value)
        outState.putString("phoneNumber", viewModel.getCodeLive().value)
        outState.putString("md5Password", viewModel.getPasswordLive().value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.footer.container.visibility = View.GONE
        // Submit button
        binding!!.button.setOnClickListener(clickListener)

        // Resend label
        binding!!.label.setOnClickListener(clickListener)

        val countryNameCode = viewModel.getPhoneLive().value
        val phoneNumber = viewModel.getCodeLive().value

        // The notice is filled only when both parts are known; otherwise the layout's own text
        // stays.
        if (countryNameCode != null && phoneNumber != null) {
            val newUsername = PhoneNumberUtil.toUsername(
                countryNameCode = countryNameCode,
                phoneNumber = phoneNumber,
            )

            // The template receives the username built by PhoneNumberUtil.toUsername, the same
            // form used for phone login.
            val content = getString(R.string.verify_code_notice_content_template).format(newUsername)
            binding!!.footer.label.text = content
        }
    }

    companion object {
        /**
         * Log cat identifier.
         */
        private val TAG by lazy { PhoneNumberVerificationFragment::class.java.name }
    }
}
