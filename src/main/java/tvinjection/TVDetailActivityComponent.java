package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.TVDetailActivity;

/**
 * Injection entry point for TVDetailActivity.
 */
public interface TVDetailActivityComponent {
    /**
     * The activity's injected fields stay unset until this runs for it.
     */
    void inject(TVDetailActivity instance);
}
