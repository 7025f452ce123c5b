package settings

import android.app.Activity
import android.content.Intent
import tw.com.welnenix.golfaceaccount.WelnenixAccountActivity
import tw.com.welnenix.golfaceaccount.fragment.LoginFragment
import tw.com.welnenix.golfaceaccount.fragment.RegisterFragment

/**
 * Opens the account screens from the main activity, which reads their result (the logged-in
 * UserInfo) in onActivityResult: 1890 after log-in, 1894 after sign-up.
 */
object SettingsHelper {

    @JvmStatic
    fun startLogin(activity: Activity, comeFrom: String) {
        activity.startActivityForResult(accountIntent(activity, comeFrom, LoginFragment::class.java.name), 1890)
    }

    @JvmStatic
    fun startSignUp(activity: Activity, comeFrom: String) {
        activity.startActivityForResult(accountIntent(activity, comeFrom, RegisterFragment::class.java.name), 1894)
    }

    private fun accountIntent(activity: Activity, comeFrom: String, startDestination: String): Intent =
        Intent(activity, WelnenixAccountActivity::class.java)
            .putExtra("comeFrom", comeFrom)
            .putExtra("startDestination", startDestination)
}
