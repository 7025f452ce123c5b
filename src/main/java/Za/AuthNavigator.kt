package Za

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import settings.SettingsHelper
import tw.com.welnenix.golfaceaccount.WelnenixAccountActivity
import tw.com.welnenix.golfaceaccount.fragment.ChangeAccountFragment
import tw.com.welnenix.golfaceaccount.fragment.ChangePasswordFragment
import tw.com.welnenix.golfaceaccount.fragment.PersonalInfoFragment

/**
 * Opens the account screens from More. Log-in goes through [SettingsHelper], whose result the main
 * activity takes over; the user name editor answers 1891 (new user name and phone number) and the
 * password editor 1892 (log in again) to the calling fragment.
 */
object AuthNavigator {

    fun openLogin(activity: Activity, comeFrom: String) {
        // The login result goes back to the main activity, not to the caller.
        SettingsHelper.startLogin(activity, comeFrom)
    }

    fun openAccountPage(activity: Activity, loginToken: String?, comeFrom: String) {
        // Started without a request code: the account page reports nothing back.
        activity.startActivity(accountIntent(activity, comeFrom, PersonalInfoFragment::class.java.name)
            .putExtra("userSession", loginToken))
    }

    fun openUserNameEditor(fragment: Fragment, userName: String?, comeFrom: String) {
        // The calling fragment's onActivityResult matches on 1891, so change both together.
        // requireActivity throws if the fragment is not attached.
        fragment.startActivityForResult(accountIntent(fragment.requireActivity(), comeFrom, ChangeAccountFragment::class.java.name)
            .putExtra("currentUsername", userName), 1891)
    }

    fun openAccountEditor(fragment: Fragment, userName: String, loginToken: String, comeFrom: String) {
        // Answers with 1892. The caller must hold both the user name and a login token; neither
        // may be null.
        fragment.startActivityForResult(accountIntent(fragment.requireActivity(), comeFrom, ChangePasswordFragment::class.java.name)
            .putExtra("currentUsername", userName)
            .putExtra("userSession", loginToken), 1892)
    }

    /**
     * Every account screen is started with the caller's tag and the fragment class name to open
     * first, under these extra keys.
     */
    private fun accountIntent(activity: Activity, comeFrom: String, startDestination: String): Intent =
        Intent(activity, WelnenixAccountActivity::class.java)
            .putExtra("comeFrom", comeFrom)
            .putExtra("startDestination", startDestination)
}
