/*
 * Dagger-style helper that sets a SwingVideoFragment's package-private repository field to the
 * given SwingEditViewModel.
 */
package app.scorecard.viewmodel;

import swing.data.SwingEditViewModel;

import dagger.MembersInjector;

public abstract class RepositoryInjector implements MembersInjector {

  public static void injectRepository(SwingVideoFragment fragment, SwingEditViewModel repository) {
    fragment.repository = repository;
  }
}
