/*
 * A text view that draws a grey vertical line at its left edge, x = 0, over its text, either the
 * full height or a short fixed segment.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TournamentDivider extends AppCompatTextView {
    private Paint paint;
    private boolean fullDivider;

    public TournamentDivider(Context context, AttributeSet set) {
        super(context, set);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The width is 3 raw pixels and is not scaled by density.
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fullDivider) {
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        } else {
            // Without the full flag, the segment runs from y = 10 to y = 60 pixels whatever the
            // view's height.
            canvas.drawLine(0, 10, 0, 60, paint);
        }
    }

    /**
     * Only stores the flag, so the new form shows on the next draw.
     */
    public void setIsFullDivider(boolean isFullDivider){
        fullDivider = isFullDivider;
    }
}
