package tw.com.welnenix.android.feature.score.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

import androidx.lifecycle.E_2;
import androidx.lifecycle.ViewModel;

/**
 * Each E_2 field is created on first access, not at construction, and then reused for the life of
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

    public final E_2 getGameModel() {
        return (E_2) gameModel$delegate.getValue();
    }

    public final E_2 getScorecard() {
        return (E_2) scorecard$delegate.getValue();
    }

    public final E_2 getScorecard2() {
        return (E_2) scorecard2$delegate.getValue();
    }

    /**
     * Each getter receives its own new E_2; the three never share an instance.
     */
    private static final E_2 gameModel_delegate$lambda$0() {
        return new E_2();
    }

    private static final E_2 scorecard_delegate$lambda$1() {
        return new E_2();
    }

    private static final E_2 scorecard2_delegate$lambda$2() {
        return new E_2();
    }
}
