package tw.com.welnenix.android.feature.score.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Each MutableLiveData field is created on first access, not at construction, and then reused for the life of
 * this view model.
 */
public final class ScorecardViewModel extends ViewModel {
    public static final int $stable = 8;

    private final Lazy gameModel$delegate;
    private final Lazy scorecard$delegate;
    private final Lazy scorecard2$delegate;

    public ScorecardViewModel() {
        // The three delegates are independent; reading one never creates the others.
        this.gameModel$delegate = LazyKt.lazy(() -> gameModel_delegate$lambda$0());
        this.scorecard$delegate = LazyKt.lazy(() -> scorecard_delegate$lambda$1());
        this.scorecard2$delegate = LazyKt.lazy(() -> scorecard2_delegate$lambda$2());
    }

    public final MutableLiveData getGameModel() {
        return (MutableLiveData) gameModel$delegate.getValue();
    }

    public final MutableLiveData getScorecard() {
        return (MutableLiveData) scorecard$delegate.getValue();
    }

    public final MutableLiveData getScorecard2() {
        return (MutableLiveData) scorecard2$delegate.getValue();
    }

    /**
     * Each getter receives its own new MutableLiveData; the three never share an instance.
     */
    private static final MutableLiveData gameModel_delegate$lambda$0() {
        return new MutableLiveData();
    }

    private static final MutableLiveData scorecard_delegate$lambda$1() {
        return new MutableLiveData();
    }

    private static final MutableLiveData scorecard2_delegate$lambda$2() {
        return new MutableLiveData();
    }
}
