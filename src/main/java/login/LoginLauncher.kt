package login

import android.app.Activity
import settings.SettingsHelper

/**
 * Opens the account screens at log-in; comeFrom tells them where the user came from. The activity
 * gets the signed-in user back as SettingsHelper's result 1890.
 */
object LoginLauncher {

    @JvmStatic
    fun launch(activity: Activity, comeFrom: String) = SettingsHelper.startLogin(activity, comeFrom)

    @JvmStatic
    fun openLogin(activity: Activity, comeFrom: String) = launch(activity, comeFrom)
}
