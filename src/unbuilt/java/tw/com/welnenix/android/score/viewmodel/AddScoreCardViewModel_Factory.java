/*
 * Builds AddScoreCardViewModel objects from two injected providers. Each get() call pulls a fresh
 * repository and Application from them and hands both to newInstance, which only calls the
 * constructor, so no view model is cached here; create() just wraps the two providers.
 */
package tw.com.welnenix.android.score.viewmodel;

import android.app.Application;

import javax.inject.Provider;

import tw.com.welnenix.android.score.repository.AddScoreCardRepository;

public final class AddScoreCardViewModel_Factory implements Provider {
  private final Provider repositoryProvider;

  private final Provider applicationProvider;

  public AddScoreCardViewModel_Factory(Provider repositoryProvider,
      Provider applicationProvider) {
    this.repositoryProvider = repositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AddScoreCardViewModel get() {
    // The fields are raw Providers, so the types are checked only by these casts; a provider that
    // supplies the wrong type throws ClassCastException when get() runs.
    return newInstance((AddScoreCardRepository) repositoryProvider.get(),
        (Application) applicationProvider.get());
  }

  public static AddScoreCardViewModel_Factory create(
      Provider repositoryProvider,
      Provider applicationProvider) {
    return new AddScoreCardViewModel_Factory(repositoryProvider, applicationProvider);
  }

  public static AddScoreCardViewModel newInstance(AddScoreCardRepository repository,
      Application application) {
    return new AddScoreCardViewModel(repository, application);
  }
}
