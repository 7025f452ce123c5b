/*
 * Declares the one method a component uses to inject AddScoreCardActivity.
 */
package tw.com.welnenix.android.score.ui;

public interface AddScoreCardActivity_GeneratedInjector {
  void injectAddScoreCardActivity(AddScoreCardActivity addScoreCardActivity);
}
