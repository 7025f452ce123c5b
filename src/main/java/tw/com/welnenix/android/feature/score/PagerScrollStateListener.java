/*
 * Callback that receives a pager's scroll state value each time it changes.
 */
package tw.com.welnenix.android.feature.score;

public interface PagerScrollStateListener {

    void onPagerScrollStateChange(int state);
}
