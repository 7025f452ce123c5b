/*
 * Fills ScorecardSlidePageFragment.scoreGateway from a Provider. Each injectMembers call asks the
 * provider for a value, casts it to GolfRepository and passes it to the static injectScoreGateway,
 * which writes the field directly. The Object overload casts its argument first, so passing any
 * other type throws ClassCastException.
 */
package tw.com.welnenix.android.feature.score.ui;

import app.game.GolfRepository;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ScorecardSlidePageFragment_MembersInjector implements MembersInjector {
    private final Provider scoreGatewayProvider;

    public ScorecardSlidePageFragment_MembersInjector(Provider provider) {
        this.scoreGatewayProvider = provider;
    }

    public static MembersInjector create(Provider provider) {
        return new ScorecardSlidePageFragment_MembersInjector(provider);
    }

    public static void injectScoreGateway(ScorecardSlidePageFragment scorecardSlidePageFragment, GolfRepository golfRepository) {
        scorecardSlidePageFragment.scoreGateway = golfRepository;
    }

    public void injectMembers(ScorecardSlidePageFragment scorecardSlidePageFragment) {
        injectScoreGateway(scorecardSlidePageFragment, (GolfRepository) this.scoreGatewayProvider.get());
    }

    public void injectMembers(Object obj) {
        injectMembers((ScorecardSlidePageFragment) obj);
    }
}
