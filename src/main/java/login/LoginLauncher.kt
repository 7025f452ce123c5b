package login

import android.app.Activity
import android.content.Intent
import tw.com.welnenix.golfaceaccount.WelnenixAccountActivity
import tw.com.welnenix.golfaceaccount.fragment.LoginFragment

/** Opens the account screens at log-in; comeFrom tells them where the user came from. */
object LoginLauncher {

    @JvmStatic
    fun launch(activity: Activity, comeFrom: String) {
        val intent = Intent(activity, WelnenixAccountActivity::class.java)
            .putExtra("comeFrom", comeFrom)
            .putExtra("startDestination", LoginFragment::class.java.name)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openLogin(activity: Activity, comeFrom: String) = launch(activity, comeFrom)
}
