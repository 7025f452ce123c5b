/*
 * Declares the method through which the generated component injects CaddyFeedbackDetailsFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface CaddyFeedbackDetailsFragment_GeneratedInjector {
  void injectCaddyFeedbackDetailsFragment(CaddyFeedbackDetailsFragment caddyFeedbackDetailsFragment);
}
