/*
 * Sets the fragment's GolfRepository field. The constructor or create keeps a Provider, and each
 * injectMembers call asks it for an instance and assigns that through the static
 * injectScoreGateway. That method writes the package-visible scoreGateway field directly, so the
 * field must stay non-private.
 */
package tw.com.welnenix.android.feature.score.ui;

import app.game.GolfRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectPlayerFromContactFragment_MembersInjector implements MembersInjector<SelectPlayerFromContactFragment> {
  private final Provider<GolfRepository> scoreGatewayProvider;

  public SelectPlayerFromContactFragment_MembersInjector(
      Provider<GolfRepository> scoreGatewayProvider) {
    this.scoreGatewayProvider = scoreGatewayProvider;
  }

  public static MembersInjector<SelectPlayerFromContactFragment> create(
      Provider<GolfRepository> scoreGatewayProvider) {
    return new SelectPlayerFromContactFragment_MembersInjector(scoreGatewayProvider);
  }

  @Override
  public void injectMembers(SelectPlayerFromContactFragment instance) {
    injectScoreGateway(instance, scoreGatewayProvider.get());
  }

  public static void injectScoreGateway(SelectPlayerFromContactFragment instance,
      GolfRepository scoreGateway) {
    instance.scoreGateway = scoreGateway;
  }
}
