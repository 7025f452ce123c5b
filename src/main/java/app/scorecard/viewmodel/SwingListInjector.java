/*
 * Declares a single inject entry point that takes a SwingListFragment, for an implementing
 * component.
 */
package app.scorecard.viewmodel;

import tw.com.welnenix.android.feature.more.swing.SwingListFragment;

public interface SwingListInjector {
  void inject(SwingListFragment swingListFragment);
}
