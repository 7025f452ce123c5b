/*
 * Stores a CourseRepository2 in HoleListWalkthroughFragment's gpsService field through a static
 * setter, without needing an instance of this class.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.course2.CourseRepository2;

/**
 * Assigns the injected dependency of {@link HoleListWalkthroughFragment}.
 */
public abstract class HoleListWalkthroughInjector implements dagger.MembersInjector {

    public static void injectGpsService(HoleListWalkthroughFragment fragment,
                                        CourseRepository2 gpsService) {
        fragment.gpsService = gpsService;
    }
}
