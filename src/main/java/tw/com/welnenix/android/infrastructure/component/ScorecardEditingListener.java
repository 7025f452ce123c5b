package tw.com.welnenix.android.infrastructure.component;

public interface ScorecardEditingListener {

    /**
     * Injects the editing scorecard view; the view component implements it.
     */
    void injectEditingScorecardView(EditingScorecardView view);
}
