/*
 * Sets up a wearable activity whose only added behaviour is turning on ambient mode.
 */
package tw.com.welnenix.android

import android.os.Bundle
import android.support.wearable.activity.WearableActivity

class MainKotlinActivity : WearableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the watch keep this activity shown in low-power ambient mode.
        setAmbientEnabled()
    }
}
