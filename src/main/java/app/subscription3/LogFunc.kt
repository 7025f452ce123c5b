package app.subscription3

import android.util.Log

/** Debug log line of the subscription adapters, tagged with the receiver. */
internal fun String.logFunc(message: String) {
    // The receiver string becomes the log tag, at debug priority.
    Log.d(this, message)
}
