/*
 * Component contract whose inject method fills SwingEditActivity's dependencies.
 */
package app.scorecard.viewmodel;

import tw.com.welnenix.android.feature.more.swing.SwingEditActivity;

public interface SwingEditInjector {
    void inject(SwingEditActivity activity);
}
