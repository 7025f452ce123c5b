package tw.com.welnenix.android.feature.score.ui;

/**
 * The activity's base class casts its component to this type to fill the activity's injected
 * fields.
 */
public interface CaddyFeedbackActivity_GeneratedInjector {
  void injectCaddyFeedbackActivity(CaddyFeedbackActivity caddyFeedbackActivity);
}
