/*
 * Initializes Firebase with app-specific options during androidx.startup, turns on FCM auto-init
 * and fetches the push token asynchronously, handing it to Parse. Because it depends on ParseInit,
 * Parse is set up before create runs, so the success callback can read the current
 * ParseInstallation.
 */
package tw.com.welnenix.android.infrastructure.startup

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.parse.ParseInstallation
import com.parse.fcm.ParseFCM
import config.ServiceKeys.FirebaseOptionsKeys

class FirebaseInit : Initializer<FirebaseInit.InitResult>{
    class InitResult

    override fun create(context: Context): InitResult {
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId(FirebaseOptionsKeys.APPLICATION_ID)
                .setApiKey(FirebaseOptionsKeys.API_KEY)
                .setProjectId(FirebaseOptionsKeys.PROJECT_ID)
                .build())
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true
        // The token arrives later on a Task, so registration happens after create has already
        // returned.
        firebaseMessaging.token
                .addOnSuccessListener(this::registerPushToken)
                // failures are ignored
                .addOnFailureListener { exception: Exception? -> }

        return InitResult()
    }

    /**
     * Listing ParseInit makes androidx.startup run it first, which registerPushToken relies on.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> =
            mutableListOf(ParseInit::class.java)

    // Registers the token with Parse unless the installation already holds it as an FCM token
    private fun registerPushToken(token: String) {
        val installation = ParseInstallation.getCurrentInstallation()
        // A blank token is skipped, and so is a token equal to the stored deviceToken when
        // pushType is already "gcm"; a changed token re-registers.
        if (!token.isBlank()) {
            if (installation.deviceToken != token || installation.pushType != "gcm") {
                ParseFCM.register(token)
            }
        }
    }
}
