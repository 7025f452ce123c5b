/*
 * Builds SyncScoreFromCartViewModel instances from a single GolfApi provider. create wraps the
 * provider in a new factory, and newInstance does the construction, so it can be used directly
 * with a ready GolfApi.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import app.game.GolfApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SyncScoreFromCartViewModel_Factory implements Factory<SyncScoreFromCartViewModel> {
  private final Provider<GolfApi> apiProvider;

  public SyncScoreFromCartViewModel_Factory(Provider<GolfApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SyncScoreFromCartViewModel get() {
    // Asks the provider on each call, so every get returns a new view model built from the
    // provider's current GolfApi.
    return newInstance(apiProvider.get());
  }

  public static SyncScoreFromCartViewModel_Factory create(Provider<GolfApi> apiProvider) {
    return new SyncScoreFromCartViewModel_Factory(apiProvider);
  }

  public static SyncScoreFromCartViewModel newInstance(GolfApi api) {
    return new SyncScoreFromCartViewModel(api);
  }
}
