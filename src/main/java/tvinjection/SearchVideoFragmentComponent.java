package tvinjection;

import tw.com.welnenix.android.feature.tv.ui.SearchVideoFragment;

/**
 * Injection entry point for SearchVideoFragment.
 */
public interface SearchVideoFragmentComponent {
    /**
     * The fragment's injected fields stay unset until this runs for it.
     */
    void inject(SearchVideoFragment instance);
}
