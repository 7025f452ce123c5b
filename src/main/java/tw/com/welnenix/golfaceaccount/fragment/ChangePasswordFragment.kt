/*
 * Asks the signed-in user for their password before a password change. A button tap rejects input
 * shorter than four characters. It then calls login with the activity-wide current username and
 * the typed text. The result on getResult closes the loading dialog and either opens the
 * password-changed screen with the returned session or shows the error. A tap on the title opens
 * the forgot-password screen instead.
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
import app.auth.AuthViewModelFactory
import viewmodel.GolfaceAccountViewModel
import app.auth.LoginViewModel
import app.ui.binding2.TextButtonInputBinding
import dialog.LoadingDialogHelper as LoadingHelper
import ui.UiMessage
import tw.com.welnenix.golfaceaccount.R
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

class ChangePasswordFragment : Fragment() {
    private val clickListener = View.OnClickListener { handleClick(it) }

    /**
     * Fragment-scoped and assigned in onActivityCreated; reading it earlier throws.
     */
    private lateinit var viewModel: LoginViewModel

    private var binding: TextButtonInputBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView.
     */
    private val requireBinding: TextButtonInputBinding
        get() = binding!!

    companion object {

    }

    /**
     * Looks up the activity-scoped view model on each call. When no current username is set,
     * neither the dialog nor a login request happens.
     */
    private fun changePassword() {
        val owner = requireActivity()
        val accountViewModel = ViewModelProvider(owner)[GolfaceAccountViewModel::class.java]
        accountViewModel.currentUsername.value?.let {
            if (LoadingHelper.isShowing().not()) {
                LoadingHelper.show(activity?.supportFragmentManager)
            }
            viewModel.login(it, requireBinding.input.text.toString())
        }

    }

    /**
     * data is cast to UserInfo?, so null data falls through to the error toast, while a non-null
     * value of another type throws ClassCastException.
     */
    private fun onUserInfoLoaded(userInfoResult: UiMessage) {
        LoadingHelper.hide()
        (userInfoResult.data as UserInfo?)?.let { userInfo ->
            "userInfo.userSession = ${userInfo.userSession}"

            // The session from the login result is passed on under the userSession key, with
            // actionFrom naming this class.
            val args = bundleOf(
                "actionFrom" to ChangePasswordFragment::class.java.name,
                "userSession" to userInfo.userSession
            )
            findNavController().navigate(R.id.actionToPasswordChanged, args)
            return
        }

        userInfoResult.errorMsg?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleClick(view: View) {
        when (view.id) {
            R.id.button -> {
                // The length is the typed character count: "abc" has 3 and gets the error, while
                // "abcd" goes on to changePassword.
                if (requireBinding.input.length() < 4) {
                    requireBinding.input.error = getString(R.string.errorPasswordTooShort)
                    return
                }
                changePassword()
            }
            R.id.title -> {
                findNavController().navigate(R.id.actionToForgotPassword)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val factory = AuthViewModelFactory()
        // Fragment-scoped and kept while the fragment is on the back stack, so a result already
        // held when the view is re-created is not acted on again.
        viewModel = ViewModelProvider(this, factory)[LoginViewModel::class.java]
        // LoliveData gives its current value to each new observer; this snapshot lets the identity
        // check skip that replayed value.
        val handledResult = viewModel.getResult.value
        viewModel.getResult.observe(viewLifecycleOwner) { userInfoResult ->
            if (userInfoResult !== handledResult) {
                onUserInfoLoaded(userInfoResult)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TextButtonInputBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view reference so it is not held after the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with (requireBinding) {
            footer.label.setText(R.string.textChangePassword)
            footer.imageButton.visibility = View.GONE
            button.setOnClickListener(clickListener)
            // Both targets share one listener, and handleClick tells them apart by view id.
            title.setOnClickListener(clickListener)
        }
    }
}
