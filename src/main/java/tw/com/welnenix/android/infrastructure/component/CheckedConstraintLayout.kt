/*
 * Container whose background shows one of three looks: checked, enabled but unchecked, or
 * disabled. Enabled state gates checking, and it starts false, so setEnable(true) or
 * setEnabled(true) must come before setIsChecked has any effect. Enabling or disabling resets the
 * background to an unchecked look but leaves the checked field as it was.
 */
package tw.com.welnenix.android.infrastructure.component

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import tw.com.welnenix.android.R

class CheckedConstraintLayout(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    private var checked = false
    private var enable = false

    private fun updateBackground() {
        if (checked) {
            setBackgroundResource(R.drawable.rectangle_checked_green_fill_green_border)
        } else {
            setBackgroundResource(R.drawable.rectangle_default_white_fill_green_border)
        }
    }

    fun setEnable(newEnable: Boolean) {
        enable = newEnable
        if (enable) {
            setBackgroundResource(R.drawable.rectangle_default_white_fill_green_border)
        } else {
            setBackgroundResource(R.drawable.rectangle_default_white_fil_gra_border)
        }
    }

    /**
     * Routes the framework enabled flag into setEnable so both stay in step.
     */
    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        setEnable(isEnabled)
    }

    fun setIsChecked(newChecked: Boolean) {
        // While disabled the call is dropped, not stored for later.
        if (!enable) return
        checked = newChecked
        updateBackground()
    }

    fun isEnable(): Boolean = enable
}
