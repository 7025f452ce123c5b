/*
 * Custom RelativeLayout that shows a checked state through its background, a green stroke when
 * checked and a gray one otherwise.
 */
package tw.com.welnenix.android.custom_view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import tw.com.welnenix.android.R

class CheckedRelativeLayout(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    /**
     * Starts false, but no background is applied until setIsChecked is first called.
     */
    private var isChecked = false

    fun setIsChecked(isChecked: Boolean) {
        this.isChecked = isChecked

        updateStrokeBackground()
    }

    private fun updateStrokeBackground() {
        if (isChecked) {
            setBackgroundResource(R.drawable.shape_sync_score_green_stroke)
        } else {
            setBackgroundResource(R.drawable.shape_sync_score_gray_stroke)
        }
    }

}
