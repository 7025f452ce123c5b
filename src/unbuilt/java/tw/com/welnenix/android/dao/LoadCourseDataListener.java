package tw.com.welnenix.android.dao;

/**
 * Load course data Listener
 */
public interface LoadCourseDataListener {

    /**
     * Called once course data has loaded.
     */
    public void onLoadedCourseData();
}
