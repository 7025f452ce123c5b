/*
 * Lets a component fill the dependencies of a HoleListWalkthroughFragment.
 */
package app.golf.gps;

import tw.com.welnenix.android.feature.gps.ui.HoleListWalkthroughFragment;

public interface HoleListWalkthroughInjector {
    void inject(HoleListWalkthroughFragment fragment);
}
