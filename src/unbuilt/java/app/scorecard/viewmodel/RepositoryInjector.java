package app.scorecard.viewmodel;

import swing.data.SwingEditViewModel;

import m8.a_2;

public abstract class RepositoryInjector implements a_2 {

  /**
   * Sets the package-private repository field; it must run before onViewCreated.
   */
  public static void injectRepository(SwingVideoFragment fragment, SwingEditViewModel repository) {
    fragment.repository = repository;
  }
}
