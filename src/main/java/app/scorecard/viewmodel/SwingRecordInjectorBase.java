/*
 * Members-injector base whose static setter writes the package-private presenter field of
 * SwingRecordFragment.
 */
package app.scorecard.viewmodel;

import swing.data.SwingEditViewModel;

import dagger.MembersInjector;

public abstract class SwingRecordInjectorBase implements MembersInjector<SwingRecordFragment> {

    public static void setPresenter(SwingRecordFragment instance, SwingEditViewModel presenter) {
        instance.presenter = presenter;
    }
}
