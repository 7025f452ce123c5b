package app.scorecard.viewmodel;

/**
 * Declares a single inject entry point that takes a SwingVideoFragment, whose repository field is
 * package-private.
 */
public interface VideoFragmentInjector {
    void inject(SwingVideoFragment fragment);
}
