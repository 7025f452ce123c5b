package tw.com.welnenix.android.score;

/**
 * Receives scroll state changes of a pager.
 */
public interface PagerScrollStateListener {

    /**
     * Callback when the pager's scroll state changes
     *
     * @param state the new scroll state
     */
    void onPagerScrollStateChange(int state);
}
