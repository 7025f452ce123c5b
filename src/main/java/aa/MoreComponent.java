package aa;

import tw.com.welnenix.android.feature.more.ui.MoreFragment;

/** Injects the More screen; the fragment component of the app's graph implements it. */
public interface MoreComponent {
    /**
     * Must run before the fragment reads any of its injected fields.
     */
    void injectFragment(MoreFragment fragment);
}
