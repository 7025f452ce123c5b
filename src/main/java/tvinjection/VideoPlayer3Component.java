package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment3;

/**
 * Injection entry point for VideoPlayerFragment3.
 */
public interface VideoPlayer3Component {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(VideoPlayerFragment3 instance);
}
