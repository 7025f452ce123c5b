package tw.com.welnenix.android.infrastructure.component;

public interface ScorecardEditingListener {

    /**
     * Called with the scorecard view being edited.
     */
    void onEditing(EditingScorecardView view);
}
