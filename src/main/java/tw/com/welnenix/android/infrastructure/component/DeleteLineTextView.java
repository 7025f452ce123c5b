/*
 * Shows text with a diagonal line drawn over it, from near the top-left to near the bottom-right,
 * after the normal text rendering. The line is drawn whenever the flag is on and the view has a
 * non-zero size.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.golf.ui.AppUtils;

public class DeleteLineTextView extends AppCompatTextView {

    private boolean strikeEnabled;
    private Paint strikePaint;

    public DeleteLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strikeEnabled = true;
        initPaint();
    }

    private void drawStrikeLine(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Offsets are in dp; at density 3 the margin is 3 px, so the line runs from (3, 15) to
        // (width - 3, height - 15).
        final float margin = AppUtils.dpToPx(getContext(), 1);
        Path strikeLine = new Path();
        strikeLine.moveTo(margin, margin * 5);
        strikeLine.lineTo(width - margin, height - (margin * 5));
        canvas.drawPath(strikeLine, strikePaint);
    }

    private void initPaint() {
        float scale = AppUtils.dpToPx(getContext(), 1);
        strikePaint = new Paint();
        // The text color is read once here, so later text color changes do not recolor the line.
        strikePaint.setColor(getCurrentTextColor());
        strikePaint.setStrokeWidth(scale);
        strikePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() > 0 && getHeight() > 0 && strikeEnabled) {
            drawStrikeLine(canvas);
        }
    }

    public void setPaintDeleteLine(boolean on) {
        // No invalidate is called, so the change only shows at the next redraw.
        strikeEnabled = on;
    }
}
