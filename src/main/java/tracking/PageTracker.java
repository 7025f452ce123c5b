package tracking;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page the ad content pager shows: the pager reports each selection, and the page fragments
 * that listen learn when they come into view or leave it.
 */
public final class PageTracker {

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    private static final PageTracker INSTANCE = new PageTracker();

    /**
     * Copy-on-write, so a listener may add or remove listeners during setCurrentPage's loop
     * without a ConcurrentModificationException.
     */
    private final List<OnPageChangeListener> listeners = new CopyOnWriteArrayList<>();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    /**
     * No page is remembered: a listener added later hears only the next change, not the current
     * page.
     */
    public void setCurrentPage(int page) {
        for (OnPageChangeListener listener : listeners) {
            listener.onPageChanged(page);
        }
    }

    public void addListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }
}
