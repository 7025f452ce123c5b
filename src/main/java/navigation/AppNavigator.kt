package navigation

import android.app.Activity
import login.LoginLauncher

/** Opens the app's account (log-in) screens from the other screens. */
object AppNavigator {

    @JvmStatic
    fun openWelnenixApp(activity: Activity, comeFrom: String) {
        LoginLauncher.launch(activity, comeFrom)
    }
}
