/*
 * Horizontal scroll view that inflates an inner HorizontalScrollView, whose first child is a
 * WheelContentView, and reports drag start, drag end and scroll positions to listeners. The end of
 * a scroll is detected with a 200 ms debounce: each position change reposts onScrollEnd, which
 * reports a drag end only once no finger is down. onTouchEvent and onScrollEnd share the
 * isTouching and isScrolling flags to keep start and end reports paired. A Scroller drives
 * programmatic auto-scrolling through computeScroll. The scroll range and a step width derived
 * from the static WheelContentView.cornerWidth are computed lazily, because widths are 0 until
 * layout.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import tw.com.welnenix.android.R;

/**
 * 橫向捲動的轉盤區域
 * <p>
 * 內含一個HorizontalScrollView，其子物件為WheelContentView
 */

public class WheelScrollView extends HorizontalScrollView {

    private OnScrollListener onScrollListener;

    private boolean isScrolling = false;     //滾動中
    private boolean isTouching = false;      //觸碰中
    private Runnable scrollEndCallback;       //滾動結束時加入delay延遲執行用的runnable
    private int contentWidth = 0;           //內容長度
    /**
     * Stays 0 in the constructor because child widths are not known yet; it is computed again on
     * the first scroll change that has a listener. Example: content width 1800 with cornerWidth 10
     * gives 1800/60 = 30.
     */
    private int stepWidth = 0;              //每一格的長度
    private boolean scrollingEnabled = true;
    private Scroller scroller;
    private OnTouchScrollListener onTouchScrollListener;
    /**
     * Keeps onScrolled from firing twice for the same x.
     */
    private int lastScrollX = 0;            //上一次onScrollChanged的X座標


    //初始化
    public WheelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no scroller or content is created; computeScroll allows for the
        // null scroller.
        if(isInEditMode())
            return;
        initScroller(context);
        setupContent();
    }

    //初始化捲頁動作
    private void initScroller(Context context) {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        scroller = new Scroller(context, linearInterpolator);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //初始化內容，將滾動轉盤、scrollView放上
    private void setupContent(){
        HorizontalScrollView scrollView = (HorizontalScrollView) View.inflate(getContext(), R.layout.view_wheel_scroll, null);
        if(scrollView != null) {
            addView(scrollView);
            WheelContentView wheelContentView = (WheelContentView)  scrollView.getChildAt(0);
            // Measured width is still 0 here, so the margins start at 0 and are set again in
            // onMeasure.
            wheelContentView.setStartEndMargins(getMeasuredWidth() / 2);
            wheelContentView.setOnTouchListener(this::onContentTouch);
        }
        if (stepWidth == 0) {
            contentWidth = getContentWidth();
            stepWidth = contentWidth / (WheelContentView.cornerWidth * 6);
        }
    }

    //判斷是否可以移動轉盤
    private boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    //觸碰到轉盤
    private boolean onContentTouch(View view, MotionEvent event) {
        if (onTouchScrollListener != null) {
            onTouchScrollListener.onTouch();
        }
        // Returns false so the touch still gets normal handling; the listener only learns that the
        // wheel was touched.
        return false;
    }

    //捲動完成執行
    private void onScrollEnd() {
        // Reports a drag end only when a scroll was in progress and no finger is down. The flags
        // reset either way, and clearing the callback lets onTouchEvent post a new one.
        if (isScrolling && !isTouching) {
            if (onScrollListener != null) {
                onScrollListener.onDragEnd();
            }
        }
        isScrolling = false;
        scrollEndCallback = null;
    }

    //滑動
    private void startSmoothScroll(int dx, int dy, int duration) {
        // Starts from the current position; invalidate leads to computeScroll, which steps the
        // scroller each frame.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }


    /**
     * 依數值設定WheelContentView的間隔
     * @param endSecond 超過3000時使用較大的間隔
     */
    private void setOffsetMode(int endSecond) {

        // cornerWidth is static on WheelContentView, so this choice applies to every wheel and to
        // the stepWidth formula.
        if (endSecond > 3000) {
            WheelContentView.cornerWidth = 30;
        } else {
            WheelContentView.cornerWidth = 10;
        }
    }


    /**自動捲到結束, 從最左邊平滑捲動到右邊
     *
     * @param endSecond 捲動所需的時間
     */
    public void autoScrollToEnd(int endSecond) {

        // Jumps to the start, then scrolls the full range linearly; endSecond is passed as the
        // Scroller duration, which is in milliseconds. Example: a 2000 px range with 5000 moves
        // 0.4 px per ms.
        this.scrollTo(0, 0);
        startSmoothScroll(getContentWidth(), 0, endSecond);
    }

    //套用Scroller目前的捲動位置
    @Override
    public void computeScroll() {

        if (scroller != null) {
            //如果返回true，表示動畫沒有結束
            if (scroller.computeScrollOffset()) {
                //將動畫的值應用到scrollView上
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                // Keeps frames coming until computeScrollOffset reports that the animation has
                // finished.
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    //停止捲動轉盤
    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    //降低快滑速度
    @Override
    public void fling(int velocityX) {

        // Quarter speed: a fling at 4000 px/s becomes 1000 px/s.
        super.fling(velocityX / 4);
    }

    //取得內容寬度
    public int getContentWidth() {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView)getChildAt(0);
        WheelContentView wheelContentView = (WheelContentView)horizontalScrollView.getChildAt(0);
        // Wheel content width minus this view's width, which is how far it can scroll; 0 when the
        // inner view has no child.
        return wheelContentView == null ? 0 : wheelContentView.getWidth() - getMeasuredWidth();
    }

    //取得動作接聽者
    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    //用來檢查是否這次事件的攔截，如果是, 就會串接到onTouch做事情
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean isInterceptTouch = false;

        // When scrolling is disabled nothing is intercepted, so touches stay with the children.
        if (isScrollingEnabled()) {
            isInterceptTouch = super.onInterceptTouchEvent(event);
        }
        return isInterceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        HorizontalScrollView scrollView = (HorizontalScrollView) getChildAt(0);
        if(scrollView != null) {
            WheelContentView wheelContentView = (WheelContentView) scrollView.getChildAt(0);
            wheelContentView.setStartEndMargins(getMeasuredWidth() / 2);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //位置改變後200ms內沒有再捲動就視為捲動結束
        if (Math.abs(oldl - l) > 0) {
            if (scrollEndCallback != null) {
                removeCallbacks(scrollEndCallback);
            }
            postDelayed(scrollEndCallback = () -> onScrollEnd(), 200);
        }

        //更新初始化偏移值
        if (onScrollListener != null) {
            if (stepWidth == 0) {
                contentWidth = getContentWidth();
                stepWidth = contentWidth / (WheelContentView.cornerWidth * 6);
            }

            // Runs only when a listener is set, and only when x differs from the last reported
            // value.
            if (lastScrollX != l) {
                onScrollListener.onScrolled(l, t, oldl, oldt);
                lastScrollX = l;
            }
        }
    }

    //拖動時觸發
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollingEnabled) {
                    super.onTouchEvent(event);
                } else {
                    // Returning false on the press turns down the rest of the gesture, so a
                    // disabled wheel doesn't move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (onScrollListener != null) {
                    // onDragStart fires only on the first move of a gesture that isn't already
                    // scrolling.
                    if (!isScrolling && !isTouching) {
                        onScrollListener.onDragStart();
                    }
                }
                isTouching = true;
                isScrolling = true;
                break;
            case MotionEvent.ACTION_UP:
                // If the finger paused for over 200 ms after moving, onScrollEnd has already
                // cleared isScrolling without reporting, since the finger was still down; the
                // release reports the end here instead.
                if (isTouching && !isScrolling) {
                    if (onScrollListener != null) {
                        onScrollListener.onDragEnd();
                    }
                }
                isTouching = false;
                // Still scrolling after release, as in a fling: a callback is posted if none is
                // pending, and later scroll changes keep pushing it back until the motion stops.
                if (isScrolling && scrollEndCallback == null) {
                    postDelayed(scrollEndCallback = () -> onScrollEnd(), 200);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setEnableScrolling(boolean enable){
        scrollingEnabled = enable;
    }

    //設定轉盤移動聆聽者
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    //設定轉盤觸碰聆聽者
    public void setOnTouchScrollListener(OnTouchScrollListener onTouchScrollListener) {
        this.onTouchScrollListener = onTouchScrollListener;
    }


    //捲動轉盤聆聽者
    public interface OnScrollListener {
        void onDragStart();     //拖動開始

        void onDragEnd();       //拖動結束

        /**
         * Gets the same arguments as onScrollChanged.
         */
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    //觸碰轉盤聆聽者
    public interface OnTouchScrollListener {
        void onTouch();
    }
}
