/*
 * Declares a single inject entry point that takes a SwingRecordActivity, for an implementing
 * component.
 */
package app.scorecard.viewmodel;

import tw.com.welnenix.android.feature.more.swing.SwingRecordActivity;

public interface SwingRecordInjector2 {
  void inject(SwingRecordActivity swingRecordActivity);
}
