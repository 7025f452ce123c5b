/*
 * Builds ScoreViewModel objects from a repository provider and an Application provider. get()
 * queries both providers again on every call and passes the results to newInstance, so each call
 * yields a separate view model, while create() only stores the providers.
 */
package tw.com.welnenix.android.score.viewmodel;

import android.app.Application;

import javax.inject.Provider;

import tw.com.welnenix.android.score.repository.ScoreRepository;

public final class ScoreViewModel_Factory implements Provider {
  private final Provider repositoryProvider;

  private final Provider applicationProvider;

  public ScoreViewModel_Factory(Provider repositoryProvider,
      Provider applicationProvider) {
    this.repositoryProvider = repositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ScoreViewModel get() {
    // The casts are needed because the providers are raw; a wrong type shows up here as
    // ClassCastException.
    return newInstance((ScoreRepository) repositoryProvider.get(),
        (Application) applicationProvider.get());
  }

  public static ScoreViewModel_Factory create(Provider repositoryProvider,
      Provider applicationProvider) {
    return new ScoreViewModel_Factory(repositoryProvider, applicationProvider);
  }

  public static ScoreViewModel newInstance(ScoreRepository repository, Application application) {
    return new ScoreViewModel(repository, application);
  }
}
