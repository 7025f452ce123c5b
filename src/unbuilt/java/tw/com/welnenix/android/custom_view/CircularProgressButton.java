/*
 * A ProgressBar drawn as a ring with a title centred inside it, which also acts as a button.
 * initAttributes reads colours, title, shadow flag and stroke width from XML into three Paints.
 * onMeasure squares the view and fixes the ring's bounding rectangle. onDraw paints a full
 * background circle, the progress arc and the title from that rectangle. animateProgress drives
 * setProgress through an ObjectAnimator and reports each step to an optional
 * AnimationStateListener. Taps on the view are forwarded to an OnProgressClickListener set through
 * the overload of setOnClickListener.
 */
package tw.com.welnenix.android.custom_view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import tw.com.welnenix.android.R;

public class CircularProgressButton extends ProgressBar implements View.OnClickListener {

    /**
     * Bounds of the ring, recomputed on every measure pass and read by onDraw.
     */
    private final RectF progressRect = new RectF();

    private final Paint progressPaint = new Paint();

    private final Paint backgroundPaint = new Paint();

    private final Paint titlePaint = new Paint();

    private String title = "";

    private boolean hasShadow = true;

    private int shadowColor = Color.BLACK;

    /**
     * Animation length in milliseconds used by animateProgress; setDuration affects only
     * animations started afterwards.
     */
    private int duration = 1500;

    private OnProgressClickListener clickListener = null;

    private ObjectAnimator progressAnimator;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    private void applyAnimatedProgress(AnimationStateListener listener, ValueAnimator animation) {
        // Truncates the animated float, so 42.9 becomes 42, and skips the update when that whole
        // number equals the current progress, sparing redundant redraws and listener calls.
        int animatedValue = ((Float) animation.getAnimatedValue()).intValue();
        if (animatedValue != getProgress()) {
            setProgress(animatedValue);
            if (listener != null) {
                listener.onProgressUpdate(animatedValue);
            }
        }
    }

    private int getCenterTopYPos(){
        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        // For a square view the height-minus-width term is zero, so the baseline sits half the
        // font ascent below the vertical centre. With a measured height of 240 and an ascent of
        // -56 that is 120 + 28 = 148.
        return (int)(getHeight()-getWidth()+getMeasuredHeight()/2+Math.abs(fontMetrics.ascent)/2);
    }

    /**
     * Animates the progress to the specified level.
     *
     * @param startProgress Start progress level.
     * @param endProgress   End progress level.
     */
    public void animateProgress(int startProgress, final int endProgress,
                                final AnimationStateListener listener) {
        // A start of 0 leaves the current progress untouched until the first animation frame.
        if (startProgress != 0) {
            setProgress(startProgress);
        }

        progressAnimator = ObjectAnimator.ofFloat(
                this,
                "animateProgress",
                startProgress,
                endProgress);

        // Uses the duration stored at call time, 1500 ms unless changed.
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the exact end value, since the per-frame updates are truncated and may
                // stop short of it.
                setProgress(endProgress);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Each frame goes through applyAnimatedProgress, which calls setProgress and, through it,
        // invalidate.
        progressAnimator.addUpdateListener(animation -> applyAnimatedProgress(listener, animation));
        progressAnimator.start();
    }

    public void cancelAnimation() {
        // A no-op if no animation was ever started; a cancelled animator fires onAnimationCancel
        // to the listener.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    public void initAttributes(AttributeSet attrs, int defStyle) {
        // Routes the view's own clicks into onClick, which forwards them to the
        // OnProgressClickListener; replacing this with a plain View.OnClickListener would bypass
        // that listener.
        setOnClickListener(this);
        // Software rendering lets the shadow layer set on the progress paint draw on the arc and
        // not just on text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                                                                    R.styleable.CircularProgressButton,
                                                                    defStyle,
                                                                    0);
        Resources res = getResources();

        /* Retrieve xml custom values, setting defaults */
        this.hasShadow = typedArray.getBoolean(3, true);
        String progressColor = typedArray.getString(4);
        if (progressColor == null) {
            progressPaint.setColor(res.getColor(R.color.circular_progress_default_progress));
        } else {
            // Colour attributes are read as strings, and Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            progressPaint.setColor(Color.parseColor(progressColor));
        }

        String backgroundColor = typedArray.getString(0);
        if (backgroundColor == null) {
            backgroundPaint.setColor(res.getColor(R.color.circular_progress_default_background));
        } else {
            backgroundPaint.setColor(Color.parseColor(backgroundColor));
        }
        String titleColor = typedArray.getString(5);
        if (titleColor == null) {
            titlePaint.setColor(res.getColor(R.color.circular_progress_default_title));
        } else {
            titlePaint.setColor(Color.parseColor(titleColor));
        }

        String title = typedArray.getString(1);
        if (title != null) {
            this.title = title;
        }

        // Default stroke width of 20 pixels, matching the 20-pixel inset used in onMeasure.
        int progressWidth = typedArray.getInt(2, 20);

        // Progress Paint
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

        /* Background paint */
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(progressWidth);

        /* Title paint */
        titlePaint.setTextSize(60f); // default value
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));

        if (!isInEditMode()) {
            titlePaint.setShadowLayer(0.1f, 0f, 1f, Color.GRAY);
        }
        typedArray.recycle();
    }

    public boolean getHasShadow() {
        return this.hasShadow;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(progressRect, 0, 360, false, backgroundPaint);

        // The sweep is a share of 360 degrees, e.g. progress 30 of max 100 gives 108; a max of 0
        // gives no arc instead of dividing by zero.
        float scale = getMax() > 0
                ? (float) getProgress() / getMax() * 360
                : 0;

        // Draw the shadow
        if (hasShadow && !isInEditMode()) {
            // The shadow is added to the paint but never removed here, so turning hasShadow off
            // later leaves the earlier shadow in place on this paint.
            progressPaint.setShadowLayer(3.0f, 0.0f, 1, shadowColor);
        }
        /* Draw the progress */
        canvas.drawArc(progressRect, 270, scale, false, progressPaint);
        /* Draw the title */
        if (!TextUtils.isEmpty(title)) {
            // Horizontally centres the title by subtracting half its measured width from the
            // view's centre.
            int x = (int) (getMeasuredWidth() / 2 - titlePaint.measureText(title) / 2);
            int y = getCenterTopYPos();

            canvas.drawText(title, x, y, titlePaint);
        }

        // The ProgressBar's own drawing goes last, on top of the ring and title.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);
        // Makes the view square with a 20-pixel margin on each side, e.g. 200 by 300 measures to
        // 240 by 240.
        setMeasuredDimension(min + 20 * 2, min + 20 * 2);

        int progressX = getPaddingLeft() + 20;
        int progressY = getPaddingTop() + 20;
        int right = min + 20 - getPaddingRight();
        int bottom = min + 20 - getPaddingBottom();

        // With no padding the ring runs from 20 to 220 on each axis of a 240-pixel view, so the
        // stroke stays inside the view.
        progressRect.set(progressX, progressY, right, bottom);
    }

    public void setDuration(int duration) { this.duration = duration; }

    public synchronized void setHasShadow(boolean shadow) {
        this.hasShadow = shadow;
        invalidate();
    }

    public void setOnClickListener(OnProgressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    public void setProgressWidth(int progressWidth) {
        // Both paints share one width so the progress arc exactly covers the background ring.
        backgroundPaint.setStrokeWidth(progressWidth);
        progressPaint.setStrokeWidth(progressWidth);
        invalidate();
    }

    public synchronized void setShadow(int value) {
        this.shadowColor = value;
        invalidate();
    }

    public synchronized void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public synchronized void setTitleColor(int value) {
        titlePaint.setColor(value);
        invalidate();
    }

    public void setTitleSize(float textSize) {
        titlePaint.setTextSize(textSize);
        invalidate();
    }

    public interface OnProgressClickListener {
        void onClick(View v);
    }

    public interface AnimationStateListener {
        void onAnimationStart();

        void onProgressUpdate(int animatedProgress);

        void onAnimationEnd();

        void onAnimationCancel();
    }
}
