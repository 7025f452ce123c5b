/*
 * Provides a static helper that assigns a CourseRepository2 to a GpsHoleFragment's gpsService
 * field.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.course2.CourseRepository2;

public abstract class GpsFragmentBase implements dagger.MembersInjector<GpsHoleFragment> {
  public static void injectGpsService(GpsHoleFragment instance, CourseRepository2 gpsService) {
      instance.gpsService = gpsService;
  }
}
