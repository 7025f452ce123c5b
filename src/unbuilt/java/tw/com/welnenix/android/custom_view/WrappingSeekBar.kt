package tw.com.welnenix.android.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Drag and tap input is ignored, so the progress changes only when set from code.
 */
class WrappingSeekBar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs) {
    // Consumes every touch event without moving the thumb
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes the gesture, so the parent never sees it either.
        return true
    }
}
