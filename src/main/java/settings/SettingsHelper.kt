package settings

import android.app.Activity
import android.content.Intent

/**
 * Opens the account screens from the main activity, which reads their result (the logged-in
 * UserInfo) in onActivityResult: 1890 after log-in, 1894 after sign-up.
 */
object SettingsHelper {

    // The account screens are named by class, so this helper does not depend on their module.
    private const val ACCOUNT_ACTIVITY = "tw.com.welnenix.golfaceaccount.WelnenixAccountActivity"
    private const val LOGIN_FRAGMENT = "tw.com.welnenix.golfaceaccount.fragment.LoginFragment"
    private const val REGISTER_FRAGMENT = "tw.com.welnenix.golfaceaccount.fragment.RegisterFragment"

    @JvmStatic
    fun startLogin(activity: Activity, comeFrom: String) {
        activity.startActivityForResult(accountIntent(activity, comeFrom, LOGIN_FRAGMENT), 1890)
    }

    @JvmStatic
    fun startSignUp(activity: Activity, comeFrom: String) {
        activity.startActivityForResult(accountIntent(activity, comeFrom, REGISTER_FRAGMENT), 1894)
    }

    private fun accountIntent(activity: Activity, comeFrom: String, startDestination: String): Intent =
        Intent().setClassName(activity, ACCOUNT_ACTIVITY)
            .putExtra("comeFrom", comeFrom)
            .putExtra("startDestination", startDestination)
}
