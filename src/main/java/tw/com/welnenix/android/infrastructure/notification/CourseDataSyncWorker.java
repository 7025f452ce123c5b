/*
 * WorkManager worker running the same course and zone sync as CourseDataSyncIntentService, chosen
 * by the taskType input value. A sync runs when the seven-minute timestamp has expired or the
 * local pin holds fewer than 62 courses or 136 zones. Syncs record their time in shared
 * preferences, which the next check reads, and a course sync pins holes before courses. Unlike the
 * service, it asks WorkManager to retry when the app is in the foreground.
 */
package tw.com.welnenix.android.infrastructure.notification;

import app.golf.ui.SharedPreferencesUtility;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;

public class CourseDataSyncWorker extends Worker {

  private static final long staleThresholdMillis = TimeUnit.MINUTES.toMillis(7);

  public CourseDataSyncWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override public ListenableWorker.Result doWork() {

    // Retry lets WorkManager run the work again later, when an activity may no longer be started.
    boolean hasForegroundProcess = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

    if (hasForegroundProcess) {
      return ListenableWorker.Result.retry();
    }

    final String taskType = getInputData().getString("CourseDataSyncWorker.taskType");

    // A missing taskType runs nothing but still reports success; an unrecognised one reports
    // failure.
    if (taskType != null) {

      if (taskType.equals("CourseDataSyncWorker.syncCourse")) {
        syncCourseModelsIfStale();

      } else if (taskType.equals("CourseDataSyncWorker.syncZone")) {
        syncCourseZonesIfStale();
      } else {
        return ListenableWorker.Result.failure();
      }
    }

    // Success is reported even when a sync swallowed a ParseException, so failed downloads are
    // retried only through the next staleness check.
    return ListenableWorker.Result.success();
  }

  private void syncCourseModelsIfStale() {

    long courseModelUpdatedTime = SharedPreferencesUtility.getCourseInfoLastUpdate();
    long now = new Date().getTime();

    // Example: a last sync 5 minutes ago is not stale, so the pinned count decides.
    boolean isCourseModelStale = courseModelUpdatedTime < now - staleThresholdMillis;

    if (isCourseModelStale) {
      syncCourseModels();
    } else {

      int courseModelSize = 0;
      ParseQuery<CourseModel> query = CourseModel.getQuery();

      query.fromPin("CoursesInfo");

      try {
        // A count failure leaves the size at 0 and forces a resync.
        courseModelSize = query.count();
      } catch (ParseException e) {
        e.printStackTrace();
      }

      boolean isCourseModelsOutdated = courseModelSize < 62;

      if (isCourseModelsOutdated) {
        syncCourseModels();
      }
    }
  }

  private void syncCourseZonesIfStale() {

    long courseZoneUpdatedTime = SharedPreferencesUtility.getCourseZoneLastUpdate();
    long now = new Date().getTime();

    boolean isCourseZoneStale = courseZoneUpdatedTime < now - staleThresholdMillis;

    if (isCourseZoneStale) {
      syncCourseZones();
    } else {

      int courseZoneSize = 0;
      ParseQuery<CourseZoneModel> query = CourseZoneModel.getQuery();

      query.fromPin("CoursesInfo");

      try {
        courseZoneSize = query.count();
      } catch (ParseException e) {
        e.printStackTrace();
      }

      boolean isCourseZonesOutdated = courseZoneSize < 136;

      if (isCourseZonesOutdated) {
        syncCourseZones();
      }
    }

  }

  /**
   * Fetches at most 1000 courses; the last-update time is written only when find and the course
   * pin both succeed.
   */
  private void syncCourseModels() {
    ParseQuery<CourseModel> query = CourseModel.getQuery();
    int limit = 1000;
    query.setLimit(limit);
    try {
      List<CourseModel> courseModels = query.find();
      pinCourseHoles(courseModels);
      ParseObject.pinAll("CoursesInfo", courseModels);
      SharedPreferencesUtility.setCourseInfoLastUpdate(new Date().getTime());
    } catch (ParseException ignored) {
    }
  }

  /**
   * Only courses with a GPS image version contribute holes; all holes are pinned together under
   * CourseHoleInfo, and per-course query failures are logged and skipped.
   */
  private void pinCourseHoles(List<CourseModel> courseModels) {

    List<ParseObject> courseHoleModels = new ArrayList<>();

    for (CourseModel courseModel : courseModels) {
      if (courseModel.getGpsImageVersion() != null) {
        ParseQuery<CourseHoleModel> holeQuery = courseModel.getHoles().getQuery();
        try {
          List<CourseHoleModel> courseHoles = holeQuery.find();
          courseHoleModels.addAll(courseHoles);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }

    try {
      ParseObject.pinAll("CourseHoleInfo", courseHoleModels);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Pins zones under CoursesInfo, the label the zone count reads.
   */
  private void syncCourseZones() {
    ParseQuery<CourseZoneModel> query = CourseZoneModel.getQuery();
    int limit = 1000;
    query.setLimit(limit);
    try {
      List<CourseZoneModel> courseZones = query.find();
      ParseObject.pinAll("CoursesInfo", courseZones);
      SharedPreferencesUtility.setCourseZoneLastUpdate(new Date().getTime());
    } catch (ParseException ignored) {
    }
  }
}
