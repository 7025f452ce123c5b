/*
 * Hosts the account flows (login, register, change account, change password and personal info) in
 * one activity whose navigation graph is chosen from a startDestination string. onCreate fills
 * GolfaceAccountViewModel from intent extras on first launch, or from the saved bundle after
 * recreation. onSaveInstanceState writes the same four keys back. onBackPressed checks the current
 * destination and, on the register, forgot-password and change-account paths, asks for
 * confirmation in a dialog whose OK button finishes the activity instead of popping the back
 * stack.
 */
package tw.com.welnenix.golfaceaccount

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import resources.R
import tw.com.welnenix.golfaceaccount.fragment.ChangeAccountFragment
import tw.com.welnenix.golfaceaccount.fragment.ChangePasswordFragment
import tw.com.welnenix.golfaceaccount.fragment.ForgotPasswordFragment
import tw.com.welnenix.golfaceaccount.fragment.LoginFragment
import tw.com.welnenix.golfaceaccount.fragment.PersonalInfoFragment
import tw.com.welnenix.golfaceaccount.fragment.PhoneNumberVerificationFragment
import tw.com.welnenix.golfaceaccount.fragment.RegisterFragment
import tw.com.welnenix.golfaceaccount.fragment.SetPasswordFragment
import viewmodel.GolfaceAccountViewModel

class WelnenixAccountActivity : AppCompatActivity() {

    companion object {
        /**
         * Lazily holds the fully qualified class name; it is referenced only by the debug
         * expressions.
         */
        private val tag: String by lazy { WelnenixAccountActivity::class.java.name }
    }

    private lateinit var viewModel: GolfaceAccountViewModel

    /**
     * Shows a warning with the given message. OK finishes the whole activity, while Cancel only
     * dismisses the dialog and leaves the user on the current screen.
     */
    private fun showMessageDialog(
            @StringRes message: Int
    ) {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle(R.string.alert_dialog_title_warning)
            setMessage(message)
            setPositiveButton(R.string.OK)
            { _, _ ->
                this@WelnenixAccountActivity.finish()
            }
            setNegativeButton(R.string.cancel, null)
        }

        builder.show()
    }

    override fun onBackPressed() {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Assumes the first fragment in the activity's manager is the NavHostFragment; an empty
        // list throws, and any other fragment fails the cast.
        val navHostFragment = supportFragmentManager.fragments.first() as NavHostFragment
        val currentDestination = navController.currentDestination
        val currentDestinationId = currentDestination?.id
        when (currentDestinationId) {
            R.id.setPasswordFragment -> {
                // fragments[0] of the host's child manager is taken as the shown destination, so
                // it must be a SetPasswordFragment here or the cast throws.
                val currentFragment =
                        navHostFragment.childFragmentManager.fragments[0] as SetPasswordFragment
                // debug message is built but not logged
                tag
                "currentFragment = $currentFragment"
                // result holds the class name of the screen that led here; for example,
                // RegisterFragment's name shows the exit-register dialog. Any other value,
                // including null, does nothing, so the back press is consumed without navigating.
                val fromDestination = currentFragment.viewModel.result.value
                when (fromDestination) {
                    RegisterFragment::class.java.name -> showMessageDialog(R.string.dialog_message_exit_register)
                    ForgotPasswordFragment::class.java.name -> showMessageDialog(R.string.dialog_message_cancel_forgot_password)
                    else -> { }
                }
            }
            R.id.personalInfoFragment -> {
                val currentFragment =
                        navHostFragment.childFragmentManager.fragments[0] as PersonalInfoFragment
                // Only a sessionInfo equal to RegisterFragment's name is stopped by the dialog;
                // any other value, including null, falls through to normal back navigation.
                val fromDestination = currentFragment.viewModel.sessionInfo.value
                when (fromDestination) {
                    RegisterFragment::class.java.name -> showMessageDialog(R.string.dialog_message_exit_register)
                    else -> {
                        super.onBackPressed()
                    }
                }
            }
            R.id.phoneNumberVerificationFragment -> {
                val currentFragment =
                        navHostFragment.childFragmentManager.fragments[0] as PhoneNumberVerificationFragment
                // debug message is built but not logged
                tag
                "currentFragment = $currentFragment"

                // getLoading() is compared with three class names, each mapped to its own dialog
                // message; no match consumes the back press without navigating, as in the
                // set-password branch.
                val fromDestination = currentFragment.viewModel.getLoading().value
                when (fromDestination) {
                    RegisterFragment::class.java.name -> showMessageDialog(R.string.dialog_message_exit_register)
                    ForgotPasswordFragment::class.java.name -> showMessageDialog(R.string.dialog_message_cancel_forgot_password)
                    ChangeAccountFragment::class.java.name -> showMessageDialog(R.string.dialog_message_exit)
                    else -> { }
                }
            }
            R.id.changeAccountFragment -> {
                // Leaving the change-account screen always goes through the exit dialog, never
                // straight back.
                showMessageDialog(R.string.dialog_message_exit)
            }
            else -> {
                // Destinations not handled above use the default back behaviour.
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // restored fragments are dropped; the navigation graph is set up again below
        super.onCreate(savedInstanceState?.let { Bundle(it).apply { remove("android:support:fragments") } })
        setContentView(R.layout.activity_welnenix_account)
        // Scoped to this activity, so fragments that request the activity's
        // GolfaceAccountViewModel share these values.
        viewModel = ViewModelProvider(this).get(GolfaceAccountViewModel::class.java)
        // A null bundle means first launch, so values come from the intent extras; otherwise they
        // come from the keys written in onSaveInstanceState, and those key strings must stay
        // identical in both places.
        if (savedInstanceState == null) {
            viewModel.comeFrom.setValue(intent.getStringExtra("comeFrom"))
            viewModel.startDestination.setValue(intent.getStringExtra("startDestination"))
            viewModel.userSession.setValue(intent.getStringExtra("userSession"))
            viewModel.currentUsername.setValue(intent.getStringExtra("currentUsername"))
        }
        else {
            viewModel.comeFrom.setValue(savedInstanceState.getString("comeFrom"))
            viewModel.startDestination.setValue(savedInstanceState.getString("startDestination"))
            viewModel.userSession.setValue(savedInstanceState.getString("userSession"))
            viewModel.currentUsername.setValue(savedInstanceState.getString("currentUsername"))
        }

        // debug messages are built but not logged
        tag
        "viewModel.startDestination.value = ${viewModel.startDestination.value}"
        tag
        "viewModel.comeFrom.value = ${viewModel.comeFrom.value}"

        // The cast throws if the layout has no NavHostFragment with this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                as NavHostFragment

        val inflater = navHostFragment.navController.navInflater
        val startDestination = viewModel.startDestination.value
        // Matches the class name stored in startDestination; for example, ChangePasswordFragment's
        // name inflates nav_change_password, while null or an unknown name falls back to
        // nav_login.
        val graph = when(startDestination) {
            LoginFragment::class.java.name -> {
                inflater.inflate(R.navigation.nav_login)
            }
            ChangeAccountFragment::class.java.name -> {
                inflater.inflate(R.navigation.nav_change_account)

            }
            ChangePasswordFragment::class.java.name -> {
                inflater.inflate(R.navigation.nav_change_password)
            }
            PersonalInfoFragment::class.java.name -> {
                inflater.inflate(R.navigation.nav_personal_info)
            }
            RegisterFragment::class.java.name -> {
                inflater.inflate(R.navigation.nav_register)
            }
            else -> {
                inflater.inflate(R.navigation.nav_login)
            }
        }
        // Setting the graph navigates to its start destination, so after recreation the shown
        // screen is also rebuilt from this graph.
        navHostFragment.navController.graph = graph
    }

    /**
     * The values are written after super so the restore branch of onCreate can read them back; a
     * null value is stored and restored as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("comeFrom", viewModel.comeFrom.value)
        outState.putString("startDestination", viewModel.startDestination.value)
        outState.putString("userSession", viewModel.userSession.value)
        outState.putString("currentUsername", viewModel.currentUsername.value)
    }
}
