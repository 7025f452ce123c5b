/*
 * Fills CaddyFeedbackDetailsFragment's repository field from a Provider: injectMembers asks the
 * provider for a GolfRepository on each call and passes it to the static injectScoreGateway, which
 * writes the fragment's package-private scoreGateway field directly.
 */
package tw.com.welnenix.android.feature.score.ui;

import app.game.GolfRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CaddyFeedbackDetailsFragment_MembersInjector implements MembersInjector<CaddyFeedbackDetailsFragment> {
  private final Provider<GolfRepository> scoreGatewayProvider;

  public CaddyFeedbackDetailsFragment_MembersInjector(Provider<GolfRepository> scoreGatewayProvider) {
    this.scoreGatewayProvider = scoreGatewayProvider;
  }

  public static MembersInjector<CaddyFeedbackDetailsFragment> create(
      Provider<GolfRepository> scoreGatewayProvider) {
    return new CaddyFeedbackDetailsFragment_MembersInjector(scoreGatewayProvider);
  }

  @Override
  public void injectMembers(CaddyFeedbackDetailsFragment instance) {
    injectScoreGateway(instance, scoreGatewayProvider.get());
  }

  public static void injectScoreGateway(CaddyFeedbackDetailsFragment instance,
      GolfRepository scoreGateway) {
    // This is a direct field write, so scoreGateway must stay non-private and in this package.
    instance.scoreGateway = scoreGateway;
  }
}
