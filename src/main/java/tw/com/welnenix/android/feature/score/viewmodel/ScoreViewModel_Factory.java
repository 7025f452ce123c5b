/*
 * Builds ScoreViewModel instances for the dependency injector from three providers: a GolfApi, a
 * SessionValidator and the Application. create wraps the providers in a new factory, get pulls one
 * value from each provider, and newInstance does the actual construction, so it can also be called
 * directly with ready values.
 */
package tw.com.welnenix.android.feature.score.viewmodel;

import app.game.GolfApi;

import javax.inject.Provider;

import session.SessionValidator;

import android.app.Application;

import dagger.internal.Factory;

public final class ScoreViewModel_Factory implements Factory<ScoreViewModel> {
  private final Provider<GolfApi> apiProvider;

  private final Provider<SessionValidator> sessionValidatorProvider;

  private final Provider<Application> applicationProvider;

  public ScoreViewModel_Factory(Provider<GolfApi> apiProvider,
      Provider<SessionValidator> sessionValidatorProvider, Provider<Application> applicationProvider) {
    this.apiProvider = apiProvider;
    this.sessionValidatorProvider = sessionValidatorProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ScoreViewModel get() {
    // The providers are queried on every call, so each get yields a new ScoreViewModel built from
    // whatever the providers return at that moment.
    return newInstance(apiProvider.get(), sessionValidatorProvider.get(), applicationProvider.get());
  }

  public static ScoreViewModel_Factory create(Provider<GolfApi> apiProvider,
      Provider<SessionValidator> sessionValidatorProvider, Provider<Application> applicationProvider) {
    return new ScoreViewModel_Factory(apiProvider, sessionValidatorProvider, applicationProvider);
  }

  public static ScoreViewModel newInstance(GolfApi api, SessionValidator sessionValidator,
      Application application) {
    return new ScoreViewModel(api, sessionValidator, application);
  }
}
