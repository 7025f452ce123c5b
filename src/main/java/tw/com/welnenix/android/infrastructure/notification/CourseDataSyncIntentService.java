/*
 * Foreground service that refreshes the locally pinned Parse copies of course data, one action per
 * intent: course records with their holes, or course zones. Callers use the two static starters,
 * onCreate promotes the service to the foreground, and onHandleIntent routes the action to a
 * staleness check. That check goes to the network only when the last recorded sync is older than
 * seven minutes or the local pin holds too few records. Successful syncs store their time in
 * shared preferences for the next check to read.
 */
package tw.com.welnenix.android.infrastructure.notification;

import app.golf.ui.SharedPreferencesUtility;
import app.golf.ui.AppUtils;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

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

public class CourseDataSyncIntentService extends IntentService {

  private static final String TAG =
      "tw.com.welnenix.android.infrastructure.notification." + CourseDataSyncIntentService.class.getSimpleName();

  private static final String ACTION_SYNC_COURSE_INFO =
      "tw.com.welnenix.android.infrastructure.notification.action.sync.course.info";

  private static final String ACTION_SYNC_COURSE_ZONE =
      "tw.com.welnenix.android.infrastructure.notification.action.sync.course.zone";

  /**
   * Syncs newer than this are trusted unless the local record count is short.
   */
  private static final long staleThresholdMillis = TimeUnit.MINUTES.toMillis(7);

  /**
   * Shared by all instances; it is raised around each sync, and new work is dropped while it is 4
   * or more.
   */
  private static int queueCount = 0;

  public static void startCourseInfoSync(Context context) {
    Intent intent = new Intent(context, CourseDataSyncIntentService.class);
    intent.setAction(CourseDataSyncIntentService.ACTION_SYNC_COURSE_INFO);
    // Uses startForegroundService, which is why onCreate must call startForeground straight away.
    androidx.core.content.ContextCompat.startForegroundService(context, intent);
  }

  public static void startCourseZoneSync(Context context) {
    Intent intent = new Intent(context, CourseDataSyncIntentService.class);
    intent.setAction(CourseDataSyncIntentService.ACTION_SYNC_COURSE_ZONE);
    androidx.core.content.ContextCompat.startForegroundService(context, intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      AppUtils.startForegroundNotification(this);
    } else {
      startForeground(1, new Notification());
    }
  }

  public CourseDataSyncIntentService() {
    super(CourseDataSyncIntentService.TAG);
  }

  @Override protected void onHandleIntent(Intent intent) {

    // True when the process lifecycle is at least STARTED, meaning some activity is visible; the
    // sync is then skipped, not deferred.
    boolean hasForegroundProcess = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

    if (hasForegroundProcess) {
      return;
    }

    // A null intent or an unknown action falls through and does nothing.
    if (queueCount < 4) {

      if (intent != null) {
        final String action = intent.getAction();
        if (ACTION_SYNC_COURSE_INFO.equals(action)) {
          CourseDataSyncIntentService.queueCount += 1;
          syncCourseModelsIfStale();
          CourseDataSyncIntentService.queueCount -= 1;
        } else if (ACTION_SYNC_COURSE_ZONE.equals(action)) {
          CourseDataSyncIntentService.queueCount += 1;
          syncCourseZonesIfStale();
          CourseDataSyncIntentService.queueCount -= 1;
        }
      }
    }
  }

  /**
   * Example: a last course sync 10 minutes ago is older than now minus 7 minutes, so a full sync
   * runs; one 3 minutes ago falls through to the count check.
   */
  private void syncCourseModelsIfStale() {

    long courseModelUpdatedTime = SharedPreferencesUtility.getCourseInfoLastUpdate();
    long now = new Date().getTime();

    boolean isCourseModelStale = courseModelUpdatedTime < now - staleThresholdMillis;

    if (isCourseModelStale) {
      syncCourseModels();
    } else {

      int courseModelSize = 0;
      ParseQuery<CourseModel> query = CourseModel.getQuery();

      // Counts only the records pinned under the CoursesInfo label in the local datastore, without
      // a network call.
      query.fromPin("CoursesInfo");

      // A failed count leaves the size at 0, which forces a resync.
      try {
        courseModelSize = query.count();
      } catch (ParseException e) {
        e.printStackTrace();
      }

      // Fewer than 62 pinned course records triggers a full sync even inside the seven-minute
      // window.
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

      // Zones share the CoursesInfo pin label with courses, but this class-specific query counts
      // only zone records.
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
   * Downloads up to 1000 courses, pins their holes, then pins the courses; the timestamp is
   * written only after the course pin succeeds, so a ParseException leaves it unchanged and the
   * next check syncs again.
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
   * Queries holes only for courses with a non-null GPS image version, one network call per such
   * course; a failed hole query is logged and that course skipped, and a failed pin here does not
   * stop the course pin that follows.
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
