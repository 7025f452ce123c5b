package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.VideoListFragment;

/**
 * Injection entry point for VideoListFragment.
 */
public interface VideoListFragmentComponent {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(VideoListFragment instance);
}
