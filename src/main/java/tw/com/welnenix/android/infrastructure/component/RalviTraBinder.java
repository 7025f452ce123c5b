/*
 * Assigns the course repository to a RalviTraDialog; it must run before the dialog's view is
 * created, because onCreateView loads courses through that repository.
 */
package tw.com.welnenix.android.infrastructure.component;

import app.course.ScorecardCourseRepository;

public abstract class RalviTraBinder implements dagger.MembersInjector {

    public static void injectPresenter(RalviTraDialog view, ScorecardCourseRepository presenter) {
        view.presenter = presenter;
    }
}
