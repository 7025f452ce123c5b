package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart. Slices are given in degrees of the circle and drawn clockwise from twelve o'clock,
 * one after the other; the part of the circle no slice covers is drawn in light grey.
 */
public class PieView extends View {

    /**
     * This colour fills the whole circle before the slices are drawn. Any span not covered by a
     * slice stays grey.
     */
    private static final int EMPTY_COLOR = Color.rgb(0xE6, 0xE6, 0xE6);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] colors = new int[0];
    private int[] degrees = new int[0];

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the slices: slice i has colour colors[i] and spans degrees[i] degrees. Only as many
     * slices as both arrays hold are drawn.
     */
    public void setSlices(int[] colors, int[] degrees) {
        // A null array counts as no slices.
        this.colors = colors != null ? colors : new int[0];
        this.degrees = degrees != null ? degrees : new int[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The largest centred square inside the padding keeps the pie round. For example, 300×200
        // gives size 200 with left = 50.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        bounds.set(left, top, left + size, top + size);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(EMPTY_COLOR);
        canvas.drawOval(bounds, paint);

        // Android measures angles clockwise from three o'clock, so -90 starts at twelve.
        float start = -90f;
        int count = Math.min(colors.length, degrees.length);
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i]);
            canvas.drawArc(bounds, start, degrees[i], true, paint);
            // Slices follow on from each other. A total over 360 wraps around and paints over the
            // earlier slices.
            start += degrees[i];
        }
    }
}
