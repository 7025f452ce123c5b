/*
 * Lets the user toggle two developer options, with each switch mirroring a Preferences flag and
 * writing changes back to it.
 */
package tw.com.welnenix.android.feature.more.devoptions

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.golf.ui.Preferences
import tw.com.welnenix.android.R

class DevOptionsActivity : AppCompatActivity() {
    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_dev_options_layout)

        // The !! throws if the layout lacks this id, so a layout mismatch fails at once.
        findViewById<TextView>(R.id.back_button)!!.setOnClickListener {
            finish()
        }

        findViewById<SwitchCompat>(R.id.dev_options_switch_compat_1)!!.apply {
            // The stored value is applied before the listener is attached, so this initial
            // assignment does not write the same value back to Preferences.
            isChecked = Preferences.isFirstDevOptionEnabled()

            setOnCheckedChangeListener { _, isChecked ->
                Preferences.setFirstDevOptionEnabled(isChecked)
            }
        }

        findViewById<SwitchCompat>(R.id.dev_options_switch_compat_2)!!.apply {
            isChecked = Preferences.isSecondDevOptionEnabled()

            setOnCheckedChangeListener { _, isChecked ->
                Preferences.setSecondDevOptionEnabled(isChecked)
            }
        }
    }
}
