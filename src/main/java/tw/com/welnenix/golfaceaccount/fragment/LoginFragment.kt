/*
 * Drives the login screen, where the user enters a password with either a plain username or a
 * country code and phone number, and passes them to LoginViewModel2 to validate and log in. All
 * clicks go through one listener into onClick, which validates the input, shows the shared loading
 * dialog and calls login. The outcome arrives through resultState in handleLoginResult, which
 * closes the dialog and either shows a toast or returns the user info to the host activity and
 * finishes it. The activity-scoped GolfaceAccountViewModel supplies where the login was opened
 * from and the flag that limits the page-opened event.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding2.ProfileFormBinding
import dialog.LoadingDialogHelper
import ui.UiMessage
import resources.R
import util.PhoneNumberUtil
import viewmodel.GolfaceAccountViewModel
import app.auth.LoginViewModel2
import app.auth.LoginViewModelFactory
import java.io.Serializable

class LoginFragment : Fragment() {
    /**
     * Scoped to this fragment in onActivityCreated; its resultState is what handleLoginResult
     * consumes.
     */
    private lateinit var loginViewModel: LoginViewModel2
    /**
     * Activity-scoped, so comeFrom and the page-opened flag are shared with other fragments hosted
     * by the same activity.
     */
    private lateinit var welnenixAccountViewModel: GolfaceAccountViewModel
    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! access assumes it runs
     * between those two calls.
     */
    private var binding: ProfileFormBinding? = null
    private val clickListener = View.OnClickListener { v -> onClick(v) }

    /**
     * Toggles between username login and phone number login.
     */
    private fun toggleLoginMode() {
        // The visibility of nameLayout is the only record of the current mode: visible means
        // username login, gone means phone login with the country header shown; detailText is
        // relabelled to offer the other mode.
        if (binding!!.nameLayout.visibility == View.GONE) {
            binding!!.nameLayout.visibility = View.VISIBLE
            binding!!.header.layout.visibility = View.GONE
            binding!!.detailText.text = getString(R.string.login_button)
        } else {
            binding!!.nameLayout.visibility = View.GONE
            binding!!.header.layout.visibility = View.VISIBLE
            binding!!.detailText.text = getString(R.string.name_login_button)
        }
    }

    /**
     * Handles login response and returns the user info to the calling activity.
     * @param userInfo user info response wrapped in Result.
     */
    private fun handleLoginResult(userInfo: UiMessage) {
        Log.d(TAG, "userInfo = $userInfo")
        LoadingDialogHelper.dismiss()

        // A null data field means the login failed; the fragment stays open and shows errorMsg
        // only when one is present.
        val userInfoResponse = userInfo.data
        if (userInfoResponse == null) {
            val errorMessage = userInfo.errorMsg
            if (errorMessage != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // Prepare result for caller
        val intent = Intent()
        // The cast throws ClassCastException if the data object is not Serializable; the caller
        // reads the response under this key.
        intent.putExtra("LOGIN_USER_INFO_RESPONSE", userInfoResponse as Serializable)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Click listener for buttons within [LoginFragment].
     *
     * Validates the entered credentials and logs in, toggles the login mode,
     * or navigates to forgot password or registration.
     */
    private fun onClick(v: View) {
        when (v.id) {
            // Button navigation
            R.id.action_button -> {
                // Analytics event
                AnalyticsTracker.track(AnalyticsEvent.LOGIN_TAPPED)
                // The mode is read from the same visibility flag that toggleLoginMode flips, so
                // the identity used matches the fields currently on screen.
                val emailRegField = binding!!.nameLayout.visibility == View.VISIBLE

                // In username mode the text is used as typed; in phone mode the selected country
                // code and the number are combined by PhoneNumberUtil.toUsername into the login
                // username.
                val finalPhoneNumber = if (emailRegField) {
                    binding!!.nameInput.text.toString()
                } else {
                    val countryNameCode = binding!!.header.countrySpinner.getSelectedCountryNameCode()
                    val phoneNumber = binding!!.header.input.text.toString()
                    PhoneNumberUtil.toUsername(countryNameCode, phoneNumber)
                }

                // Validation runs before any login call; isEmail tells the validator which kind of
                // identity it is checking.
                val validateResult = loginViewModel.validateCredentials(
                    username = finalPhoneNumber,
                    password = binding!!.emailInput.text.toString(),
                    isEmail = emailRegField,
                )

                if (validateResult.isValid) {
                    // Avoids stacking a second dialog on repeated taps; handleLoginResult
                    // dismisses it when the result arrives.
                    if (LoadingDialogHelper.isShowing() == false) {
                        LoadingDialogHelper.show(activity?.supportFragmentManager)
                    }
                    loginViewModel.login(
                        username = finalPhoneNumber,
                        password = binding!!.emailInput.text.toString(),
                    )
                } else {
                    // Show validation errors
                    if (validateResult.phoneNumberError != null) {
                        // Errors are applied in phone, username, password order and each calls
                        // requestFocus, so the last failing field ends up focused: with both a
                        // username and a password error, the password field holds focus.
                        binding!!.header.input.let {
                            it.error = getString(validateResult.phoneNumberError!!)
                            it.requestFocus()
                        }
                    }
                    if (validateResult.usernameError != null) {
                        binding!!.nameInput.let {
                            it.error = getString(validateResult.usernameError!!)
                            it.requestFocus()
                        }
                    }
                    if (validateResult.passwordError != null) {
                        binding!!.emailInput.let {
                            it.error = getString(validateResult.passwordError!!)
                            it.requestFocus()
                        }
                    }
                }
            }

            R.id.detail_text -> {
                // Toggle phone number with username.
                toggleLoginMode()
            }

            R.id.status_text -> {
                // Analytics event
                AnalyticsTracker.track(AnalyticsEvent.FORGOT_PASSWORD_TAPPED)
                NavHostFragment.findNavController(this).navigate(R.id.action_login_to_forgot_password)
            }

            R.id.title -> {
                // Analytics event
                AnalyticsTracker.track(AnalyticsEvent.REGISTER_TAPPED_FROM_LOGIN)
                NavHostFragment.findNavController(this).navigate(R.id.action_login_to_jump_registration)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Where the login was opened from
        welnenixAccountViewModel = ViewModelProvider(requireActivity()).get(GolfaceAccountViewModel::class.java)
        // String?.equals returns false for a null comeFrom, so a missing or unknown origin keeps
        // the avatar defined in the layout.
        if (welnenixAccountViewModel.comeFrom.value.equals("COME_FROM_WELNENIX_APP")) {
            // 設定圖片為高爾夫APP icon
            binding!!.avatar.setImageResource(R.drawable.welnenix_icon)
        } else if (welnenixAccountViewModel.comeFrom.value.equals("COME_FROM_WELNENIX_STORE")) {
            // 設定圖片為會員商城 icon
            binding!!.avatar.setImageResource(R.drawable.welnenix_store_icon)
        }

        // Analytics event, logged only once
        if (welnenixAccountViewModel.isLoginPageOpenedLogged() == false) {
            // The flag lives in the activity-scoped model, so recreating this fragment within the
            // same activity does not log the event again.
            welnenixAccountViewModel.setLoginPageOpenedLogged(true)
            AnalyticsTracker.track(AnalyticsEvent.LOGIN_PAGE_OPENED)
        }

        val loginViewModelFactory = LoginViewModelFactory()
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so no
        // result reaches handleLoginResult after onDestroyView has nulled the binding.
        loginViewModel = ViewModelProvider(this, loginViewModelFactory).get(LoginViewModel2::class.java)
        // Observe login results
        loginViewModel.resultState.observe(viewLifecycleOwner) { bungle -> handleLoginResult(bungle) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProfileFormBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held while the fragment
        // itself lives on, for example on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four views share one listener; onClick dispatches on the clicked view's id.
        binding!!.button.setOnClickListener(clickListener)
        binding!!.detailText.setOnClickListener(clickListener)
        binding!!.nameLabel.setOnClickListener(clickListener)
        binding!!.statusText.setOnClickListener(clickListener)
    }

    companion object {
        /**
         * Log cat identifier.
         */
        private val TAG by lazy { LoginFragment::class.java.name }
    }
}
