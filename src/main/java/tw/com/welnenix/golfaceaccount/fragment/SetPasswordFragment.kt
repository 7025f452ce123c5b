/*
 * Password entry step shared by three flows (registration, forgot password and change password),
 * told apart by the actionFrom argument. That argument is kept in viewModel.result and compared
 * with those fragments' class names. On first creation the arguments are copied into
 * PasswordViewModel fields, and afterwards they are carried through onSaveInstanceState. The
 * button validates both inputs, then either requests verification for registration or resets or
 * changes the password. The messages LiveData reaches handleVerifyResult, which navigates to
 * completion or shows a leave dialog, while the loading LiveData carries a session response that
 * leads to login.
 */
package tw.com.welnenix.golfaceaccount.fragment

import account.R
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.core.os.bundleOf
import app.ui.binding2.DualInputButtonBinding
import dialog.LoadingDialogHelper
import ui.UiMessage
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse
import viewmodel.GolfaceAccountViewModel
import app.auth.PasswordViewModel
import app.auth.PasswordViewModelFactory

class SetPasswordFragment : Fragment() {

    companion object {
        private val fragmentName: String by lazy { SetPasswordFragment::class.java.name }
    }

    /**
     * viewModel is scoped to this fragment; activityViewModel is shared with the hosting activity.
     */
    lateinit var viewModel: PasswordViewModel
    private lateinit var activityViewModel: GolfaceAccountViewModel

    private var _binding: DualInputButtonBinding? = null

    /**
     * Holds the last messages value that was acted on; the identity check stops a LiveData replay
     * after the view is recreated from being handled twice.
     */
    private var handledMessage: UiMessage? = null
    private val binding: DualInputButtonBinding
        get() = _binding!!

    private val clickListener = View.OnClickListener {
        onButtonClick(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DualInputButtonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The footer close button is hidden, and its label shows the password hint instead.
        binding.footer.imageButton.visibility = View.GONE
        binding.footer.label.setText(R.string.setPasswordHint)
        binding.button.setOnClickListener(clickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityViewModel = ViewModelProvider(requireActivity()).get(GolfaceAccountViewModel::class.java)
        val factory = PasswordViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(PasswordViewModel::class.java)
        // Arguments fill the view model only on first creation; after a restore the saved bundle
        // is used, with the same keys that onSaveInstanceState writes. The fields are reused under
        // other names: result holds actionFrom, oldPassword the user session, username the country
        // code, password the phone number and confirmPassword the hashed password.
        if (savedInstanceState == null) {
            viewModel.result.value = this.arguments?.getString("actionFrom")
            viewModel.oldPassword.value = this.arguments?.getString("userSession")
            viewModel.username.value = this.arguments?.getString("countryNameCode")
            viewModel.password.value = this.arguments?.getString("phoneNumber")
            viewModel.confirmPassword.value = this.arguments?.getString("md5Password")
            viewModel.verificationCode.value = this.arguments?.getString("verifyCode")
        } else {
            viewModel.result.value = savedInstanceState.getString("actionFrom")
            viewModel.oldPassword.value = savedInstanceState.getString("userSession")
            viewModel.username.value = savedInstanceState.getString("countryNameCode")
            viewModel.password.value = savedInstanceState.getString("phoneNumber")
            viewModel.confirmPassword.value = savedInstanceState.getString("md5Password")
            viewModel.verificationCode.value = savedInstanceState.getString("verifyCode")
        }

        // Session responses arrive on loading rather than messages, and handleSessionResponse
        // carries on to login.
        viewModel.loading.observe(
            viewLifecycleOwner,
            Observer {
                handleSessionResponse(it as UiMessage?)
            }
        )
        viewModel.messages.observe(
            viewLifecycleOwner,
            Observer {
                if (it !== handledMessage) {
                    handledMessage = it
                    handleVerifyResult(it)
                }
            }
        )
        // Any flow other than registration, including a null actionFrom, gets the submit label on
        // the button.
        if (viewModel.result.value != RegisterFragment::class.java.name) {
            binding.button.setText(R.string.submitButtonText)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Writes the same six keys that onActivityCreated reads back; a missing value is saved as
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("actionFrom", viewModel.result.value)
        outState.putString("userSession", viewModel.oldPassword.value)
        outState.putString("countryNameCode", viewModel.username.value)
        outState.putString("phoneNumber", viewModel.password.value)
        outState.putString("md5Password", viewModel.confirmPassword.value)
        outState.putString("verifyCode", viewModel.verificationCode.value)
    }

    /**
     * The loading dialog is dismissed first, so it never outlives the request; a result without
     * data only toasts its error, if any.
     */
    private fun handleVerifyResult(result: UiMessage?) {
        LoadingDialogHelper.dismiss()
        if (result?.data == null) {
            result?.errorMsg?.let {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            }
            return
        }
        // Registration goes on to the completion screen with the password typed in input1, while
        // the other two flows end in the leave dialog; an actionFrom matching none of them leaves
        // the screen unchanged.
        when (viewModel.result.value) {
            RegisterFragment::class.java.name -> {
                val arguments = bundleOf(
                    "countryNameCode" to viewModel.username.value,
                    "phoneNumber" to viewModel.password.value,
                    "actionFrom" to RegisterFragment::class.java.name,
                    "Password" to binding.input1.text.toString()
                )
                findNavController().navigate(R.id.actionToRegisterComplete, arguments)
            }
            ForgotPasswordFragment::class.java.name, ChangePasswordFragment::class.java.name -> {
                // 修改密碼 OR 忘記密碼 模式：顯示離開視窗
                showLeaveDialog()
            }
        }
    }

    /**
     * Only the first error found is shown, in the order password, confirmation, mismatch, and
     * focus moves to that field.
     */
    private fun onButtonClick(view: View) {
        when (view.id) {
            R.id.button -> {
                val result = viewModel.validatePasswords(
                    binding.input1.text.toString(),
                    binding.input2.text.toString()
                )
                if (result.isValid) {
                    // An actionFrom equal to RegisterFragment's class name sends verification,
                    // while ForgotPasswordFragment or ChangePasswordFragment submit the new
                    // password; any other value does nothing even though validation passed.
                    when (viewModel.result.value) {
                        RegisterFragment::class.java.name -> {
                            requestVerification()
                        }
                        ForgotPasswordFragment::class.java.name, ChangePasswordFragment::class.java.name -> {
                            submitNewPassword()
                        }
                    }
                    return
                }
                if (result.passwordError != null) {
                    binding.input1.error = getString(result.passwordError)
                    binding.input1.requestFocus()
                } else if (result.confirmPasswordError != null) {
                    binding.input2.error = getString(result.confirmPasswordError)
                    binding.input2.requestFocus()
                } else if (result.passwordsNotEqualError != null) {
                    binding.input2.error = getString(result.passwordsNotEqualError)
                    binding.input2.requestFocus()
                }
            }
        }
    }

    private fun showLeaveDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.leaveTitle)
        builder.setMessage(R.string.leaveMessage)
        // The dialog cannot be cancelled and has only a confirm button, so confirming is the only
        // way out of it.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.confirm) { dialog, _ ->
            onLeaveConfirmed(dialog)
        }
        builder.show()
    }

    /**
     * A change-password flow finishes the activity with RESULT_OK for its caller; a
     * forgot-password flow navigates back to login.
     */
    private fun onLeaveConfirmed(dialog: DialogInterface?) {
        when (viewModel.result.value) {
            ChangePasswordFragment::class.java.name -> {
                // 由修改密碼過來
                activity?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
            ForgotPasswordFragment::class.java.name -> {
                // 由忘記密碼過來
                findNavController().navigate(R.id.actionBackToLogin)
            }
        }
    }

    /**
     * The loading dialog is shown at most once, and then the view model submits the verification.
     */
    private fun requestVerification() {
        if (!LoadingDialogHelper.isShowing()) {
            LoadingDialogHelper.show(activity?.supportFragmentManager)
        }
        viewModel.submitVerification()
    }

    /**
     * Only input1 is sent; input2 serves only for the validation in onButtonClick.
     */
    private fun submitNewPassword() {
        if (!LoadingDialogHelper.isShowing()) {
            LoadingDialogHelper.show(activity?.supportFragmentManager)
        }
        val actionFrom = viewModel.result.value
        if (actionFrom == ForgotPasswordFragment::class.java.name) {
            viewModel.resetPassword(binding.input1.text.toString())
        } else if (actionFrom == ChangePasswordFragment::class.java.name) {
            viewModel.changePassword(binding.input1.text.toString())
        }
    }

    /**
     * The loading dialog stays open while login runs and is dismissed here only when there is no
     * data or no session. If data.response is null, nothing happens and the dialog is left
     * showing.
     */
    private fun handleSessionResponse(response: UiMessage?) {
        // The cast assumes loading carries a UserSessionResponse, and any other non-null data type
        // throws here.
        val data = response?.data as UserSessionResponse?
        if (data == null) {
            LoadingDialogHelper.dismiss()
            response?.errorMsg?.let {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            }
            return
        }
        data.response?.let { userSessionResponse ->
            val session = userSessionResponse.session
            if (session == null) {
                LoadingDialogHelper.dismiss()
                return
            } else {
                // login receives the returned session together with the password typed in input1.
                viewModel.login(session, binding.input1.text.toString())
            }
        }
    }
}
