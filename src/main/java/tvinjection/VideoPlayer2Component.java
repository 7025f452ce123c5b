package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment2;

/**
 * Injection entry point for VideoPlayerFragment2.
 */
public interface VideoPlayer2Component {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(VideoPlayerFragment2 instance);
}
