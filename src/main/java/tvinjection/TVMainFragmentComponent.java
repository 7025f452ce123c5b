package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.TVMainFragment;

/**
 * Injection entry point for TVMainFragment.
 */
public interface TVMainFragmentComponent {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(TVMainFragment instance);
}
