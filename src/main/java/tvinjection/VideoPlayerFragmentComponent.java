package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment;

/**
 * Injection entry point for VideoPlayerFragment.
 */
public interface VideoPlayerFragmentComponent {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(VideoPlayerFragment instance);
}
