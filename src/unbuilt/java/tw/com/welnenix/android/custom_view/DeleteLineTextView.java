/*
 * Draws a text view with a diagonal line across it, from near its top-left corner down to near its
 * bottom-right corner, over the text. The line is drawn in the text colour read at construction,
 * and setPaintDeleteLine switches it on or off.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import util.AppUtils;

/**
 * 帶有斜線的Text View
 */
public class DeleteLineTextView extends AppCompatTextView {
    private Paint paint;
    private boolean paintDeleteLine = true;//決定是否塗刪除線

    public DeleteLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        float lineWidth = AppUtils.dpToPx(getContext(),1.0F);
        paint = new Paint();
        // Captures the text colour once, so a later setTextColor does not change the line's
        // colour.
        paint.setColor(getCurrentTextColor());
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before the view has a real size.
        if (getWidth() > 0 && getHeight() > 0) {
            if (paintDeleteLine) {
                drawDeleteLine(canvas);
            }
        }
    }

    private void drawDeleteLine(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        float lineWidth = AppUtils.dpToPx(getContext(),1.0F);
        Path path = new Path();
        // Starts one stroke width in from the left and five down from the top. With a 3-pixel
        // stroke on a 100 by 40 view, the line runs from (3, 15) to (97, 25).
        path.moveTo(lineWidth, 5*lineWidth);
        path.lineTo(w-lineWidth, h-5*lineWidth);
        canvas.drawPath(path, paint);
    }

    public void setPaintDeleteLine(boolean paintDeleteLine) {
        // No invalidate here, so the change shows at the next redraw.
        this.paintDeleteLine = paintDeleteLine;
    }
}
