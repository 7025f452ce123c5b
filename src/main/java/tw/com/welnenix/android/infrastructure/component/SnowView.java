/*
 * Animates FLAKES circles falling down the view and redraws every frame while running. Positions
 * and speeds are seeded at random on the first draw once the view has a size. Each frame draws the
 * flakes, then moves each one down by its speed, wrapping at the bottom. stop freezes the flakes
 * in place or, with clear, blanks the view.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Flakes falling over the prize list while the game has prizes. The flakes keep falling, wrapping
 * to the top, until stop is called.
 */
public class SnowView extends View {

    private static final int FLAKES = 40;

    private final float[] xs = new float[FLAKES];
    private final float[] ys = new float[FLAKES];
    private final float[] speeds = new float[FLAKES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean running = true;
    private boolean seeded;

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Partly transparent white.
        paint.setColor(0xCCFFFFFF);
    }

    /** Stops the fall; with clear set, the flakes are taken off the screen too. */
    public void stop(boolean clear) {
        running = false;
        if (clear) {
            seeded = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A zero size is skipped, since the wrap below takes the remainder by height. A view that
        // is stopped and cleared draws nothing.
        if (width == 0 || height == 0 || (!running && !seeded)) {
            return;
        }
        if (!seeded) {
            for (int i = 0; i < FLAKES; i++) {
                xs[i] = random.nextFloat() * width;
                ys[i] = random.nextFloat() * height;
                // Each flake falls from 2 to just under 6 px per frame.
                speeds[i] = 2 + random.nextFloat() * 4;
            }
            seeded = true;
        }
        // Flakes have a 3 dp radius, scaled to the screen density.
        float radius = getResources().getDisplayMetrics().density * 3;
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(xs[i], ys[i], radius, paint);
            if (running) {
                // Example: with height 500, y 498 and speed 4, y becomes 502 % 500 = 2, back at
                // the top.
                ys[i] = (ys[i] + speeds[i]) % height;
            }
        }
        // Once stopped, no further frame is requested, so without clear the flakes stay where they
        // were last drawn.
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
