/*
 * Component contract that BaseHiltFragment casts to when injecting SwingRecordFragment.
 */
package app.scorecard.viewmodel;

public interface SwingRecordInjector {
    void inject(SwingRecordFragment fragment);
}
