package registration

import android.app.Activity
import settings.SettingsHelper

/** Opens sign-up; the main activity takes the new account over (its result 1894). */
object RegistrationLauncher {

    fun launch(activity: Activity, comeFrom: String) {
        SettingsHelper.startSignUp(activity, comeFrom)
    }
}
