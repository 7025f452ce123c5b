/*
 * Draws a ProgressBar as a circular gauge: a full-circle track, a progress arc sweeping clockwise
 * from the top in proportion to progress over max, and an optional centered title. Colors, stroke
 * width, title and shadow flag are read from XML attributes once, in the constructor. onMeasure
 * forces a square size and fills arcBounds, which onDraw then reads. animateFromTo runs an
 * ObjectAnimator whose update listener copies each new whole-number value into the progress and
 * reports it to an AnimationCallback. Clicks on the view go to its own onClick, which forwards
 * them to the OnButtonClickListener stored by setOnClickListener.
 */
package tw.com.welnenix.android.infrastructure.component;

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
	 * Filled by onMeasure and read by onDraw, so the arcs only have real bounds after a measure
	 * pass.
	 */
	private final RectF arcBounds = new RectF();
	private final Paint progressPaint = new Paint();
	private final Paint trackPaint = new Paint();
	private final Paint titlePaint = new Paint();
	private String title = "";
	private boolean hasShadow = true;
	private int shadowColor = Color.BLACK;
	/**
	 * Only the most recently started animator is kept, so cancelAnimation can stop only that one.
	 */
	private ObjectAnimator animator;
	/**
	 * Milliseconds; a change takes effect at the next animateFromTo call.
	 */
	private int duration = 1500;
	private OnButtonClickListener clickListener = null;

	public CircularProgressButton(Context context, AttributeSet attrs) { 
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public interface AnimationCallback {
		void onAnimationStart();
		void onAnimationProgress(int progress);
		void onAnimationEnd2();
		void onAnimationCancel2();
	 }

	public interface OnButtonClickListener {
    	void onClick(View view);
	}

	private int getCenterTopYPos() {
		Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
		// Adds half the ascent to the vertical middle so the text's glyphs sit centered; because
		// onMeasure makes the view square, height minus width is normally 0, e.g. measured height
		// 240 and ascent -56 give 0 + 120 + 28 = 148.
		return (int) (getHeight() - getWidth()  +  (getMeasuredHeight()/2) + Math.abs(fontMetrics.ascent) / 2);
	}
	private void dispatchAnimatedProgress(AnimationCallback callback, ValueAnimator animation) { 
		// The float is truncated and repeated integers are skipped, so the callback fires once per
		// whole step; frames at 3.2 and 3.9 both become 3 and only the first is reported.
		int progress = ((Float) animation.getAnimatedValue()).intValue();
		if (progress != getProgress()) {
			setProgress(progress);
			if (callback != null) {
				callback.onAnimationProgress(progress);	
			}
		}			
	}
	
	public void animateFromTo(int start, final int end, final AnimationCallback callback) { 
		// A start of 0 leaves the current progress alone until the first animation frame sets it.
		if (start != 0){
			setProgress(start); 
		}
		animator = ObjectAnimator.ofFloat(this, "animateProgress", start, end); 
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				if (callback != null) {
					callback.onAnimationStart();	
				}
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled
				// animation still jumps to end and reports onAnimationEnd2 right after
				// onAnimationCancel2.
				setProgress(end);
				if (callback != null) {
					callback.onAnimationEnd2();	
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				if (callback != null) {
					callback.onAnimationCancel2();	
				}
			}
		});
		
		animator.addUpdateListener(animation -> dispatchAnimatedProgress(callback, animation));
		animator.start();
	}

	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel(); 
		}
	}

	public void initAttributes(AttributeSet attrs, int defStyle) { 
		// The view handles its own clicks; the separate setOnClickListener overload taking an
		// OnButtonClickListener stores where they are forwarded.
		setOnClickListener(this);
		// A software layer is used because hardware-accelerated drawing may not render
		// setShadowLayer on non-text paints such as the progress arc.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.roundCornerProgressBar, defStyle, 0);
    	Resources res = getResources();
		hasShadow = a.getBoolean(R.styleable.roundCornerProgressBar_cpb_has_shadow, true);
		 
		String progressColor = a.getString(R.styleable.roundCornerProgressBar_cpb_progress_color);
		if (progressColor == null) {
			progressPaint.setColor(res.getColor(R.color.roundCornerProgress));
		} else {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
			// would fail the constructor.
			progressPaint.setColor(Color.parseColor(progressColor));	
		}
	  
		String trackColor = a.getString(R.styleable.roundCornerProgressBar_cpb_track_color);
		if (trackColor == null) {
			trackPaint.setColor(res.getColor(R.color.roundCornerTrack));
		} else {
			trackPaint.setColor(Color.parseColor(trackColor));
		}
	 
		String titleColor = a.getString(R.styleable.roundCornerProgressBar_cpb_title_color);
		if (titleColor == null) {
			titlePaint.setColor(res.getColor(R.color.roundCornerTitle));
		} else {
			titlePaint.setColor(Color.parseColor(titleColor));	
		}
	     
		String title = a.getString(R.styleable.roundCornerProgressBar_cpb_title);
		if (title != null) {
			this.title = title;
		}
		 
		// Read as a plain integer and used directly as a stroke width in pixels, defaulting to 20.
		int progressWidth = a.getInt(R.styleable.roundCornerProgressBar_cpb_progress_width, 20);
	     
	    progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressWidth);
			 
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(progressWidth);
	     
		titlePaint.setTextSize(60);
		titlePaint.setStyle(Paint.Style.FILL); // Fill interior
	 
		titlePaint.setAntiAlias(true);
		titlePaint.setTypeface(Typeface.create("Roboto-Thin" , Typeface.NORMAL));
		// Shadow layers are skipped in the layout editor preview.
		if (!isInEditMode()) {
			titlePaint.setShadowLayer(0.1f, 0, 1, Color.GRAY);
		}
	    
		a.recycle();
	}
	
	public boolean getHasShadow(){
		return hasShadow;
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
		// The track is drawn first so the progress arc paints over it.
		canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
		float angle = 0;
		int progress = getProgress();
		if (getMax() > 0) {
			// For example, progress 25 of max 100 gives 90 degrees; a max of 0 keeps the angle at
			// 0 instead of dividing by zero.
			angle = ((float) progress / getMax()) * 360;
		}
	 
		if (hasShadow && !isInEditMode()) {
			progressPaint.setShadowLayer(3, 0, 1, shadowColor);
		}
	   
		// An angle of 270 is the 12 o'clock position, and a positive sweep runs clockwise.
		canvas.drawArc(arcBounds, 270, angle, false, progressPaint);

		if (!TextUtils.isEmpty(title)) {
			int xPos = (int)((getMeasuredWidth() / 2) - titlePaint.measureText(title) / 2);
			final int yPos = getCenterTopYPos();
			canvas.drawText(title, xPos, yPos, titlePaint);
		}

		// The ProgressBar's own drawing happens after the custom drawing, so anything it paints
		// lands on top.
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int heightSize = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int minSize = Math.min(widthSize, heightSize);
	 
		// Width 300 and height 200 give minSize 200, a 240 by 240 view and, without padding, arc
		// bounds of (20, 20, 220, 220); a 20 px stroke then reaches from 10 to 230.
		setMeasuredDimension(minSize + 40, minSize + 40); // Calculate width to maintain 1:1 for this view
	 
		// The arc bounds are inset by 20 pixels inside the padding on each side.
		arcBounds.set(20 + getPaddingLeft(), 20 + getPaddingTop(), 
				20 + minSize - getPaddingRight(), 
				20 + minSize - getPaddingBottom());
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}

	public synchronized void setHasShadow(boolean hasShadow) { 
		this.hasShadow = hasShadow; 
		invalidate();
	}

	/**
	 * This overload only stores the target for forwarded clicks and leaves the view's own
	 * View.OnClickListener in place.
	 */
	public void setOnClickListener(OnButtonClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		invalidate();
	}

	/**
	 * Changes the stroke width only; arcBounds stay as measured.
	 */
	public void setProgressWidth(int width){
		trackPaint.setStrokeWidth(width);
		progressPaint.setStrokeWidth(width);
		invalidate();
	}
	
	public synchronized void setShadow(int shadowColor) { 
		this.shadowColor = shadowColor; 
		invalidate();
	}
	
	public synchronized void setTitle(String title) {
		 this.title = title; 
		 invalidate();
	 }

	public synchronized void setTitleColor(int color){
		titlePaint.setColor(color);
		invalidate();
	}

	public void setTitleSize(float size) {
		titlePaint.setTextSize(size);
		invalidate();
	}
}
