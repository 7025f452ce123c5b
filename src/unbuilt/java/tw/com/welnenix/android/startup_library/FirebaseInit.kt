/*
 * Runs as an AndroidX Startup initializer that turns on Firebase Messaging auto-initialization and
 * returns an empty marker result. It lists no dependencies, so no other initializer has to run
 * before it.
 */
package tw.com.welnenix.android.startup_library

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Startup initializer for Firebase Messaging.
 */
class FirebaseInit : Initializer<FirebaseInit.FirebaseInitResult> {

    class FirebaseInitResult

    override fun create(context: Context): FirebaseInitResult {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        return FirebaseInitResult()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
}
