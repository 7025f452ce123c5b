/*
 * Seek bar that reports every touch as handled without calling the base class, so touch never
 * moves the thumb.
 */
package tw.com.welnenix.android.infrastructure.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

class WrappingSeekBar constructor(
    context: Context, attributes: AttributeSet
) : AppCompatSeekBar(context, attributes) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
