/*
 * Downloads courses and course zones from the Parse backend in a foreground IntentService and pins
 * the results to the local datastore. Callers use startCourseInfoSync or startCourseZoneSync,
 * whose intent action onHandleIntent maps to refreshCourses or refreshCourseZones. Each refresh
 * runs a full sync when the stored sync time is more than seven minutes old, and otherwise only
 * when too few records are pinned locally.
 */
package tw.com.welnenix.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tw.com.welnenix.android.parseobject.CourseHoleModel;
import tw.com.welnenix.android.parseobject.CourseModel;
import tw.com.welnenix.android.parseobject.CourseZoneModel;

import util.AppUtils;
import util.PrefsHelper;

public class CourseDataSyncIntentService extends IntentService {
    private static final String serviceName = "tw.com.welnenix.android.service.CourseDataSyncIntentService";
    /**
     * The minimum age of the last successful sync before a refresh always fetches again.
     */
    private static final long syncIntervalMillis = TimeUnit.MINUTES.toMillis(7);
    /**
     * Static, so it counts handlings across every instance of this service in the process;
     * onHandleIntent raises it around each refresh and ignores intents once it reaches 4.
     */
    private static int queueCount = 0;
    public CourseDataSyncIntentService() {
        super(serviceName);
    }

    /**
     * Each qualifying course's hole relation costs one blocking find(). A failed query is printed
     * and that course's holes are skipped, and all collected holes are then pinned in a single
     * pinAll call.
     */
    private void pinCourseHoles(List courses) {
        List holes = new ArrayList();
        for (Object obj : courses) {
            CourseModel course = (CourseModel) obj;
            if (course.getGpsImageVersion() != null) {
                ParseQuery<CourseHoleModel> query = course.getHoles().getQuery();
                try {
                    List<CourseHoleModel> courseHoleModels = query.find();
                    holes.addAll(courseHoleModels);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            new StringBuilder().append("course holes pin all start size: ").append(holes.size());
            ParseObject.pinAll("CourseHoleInfo", holes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void syncCourses() {
        ParseQuery<CourseModel> query = CourseModel.getQuery();
        // Fetches at most 1000 courses in one blocking request.
        query.setLimit(1000);
        try {
            List courses = query.find();
            new StringBuilder().append("course model size: ").append(courses.size());
            // Holes are pinned before the courses. pinCourseHoles handles its own exceptions, so a
            // hole failure never blocks the course pin below.
            pinCourseHoles(courses);
            new StringBuilder().append("course model pin all start size: ").append(courses.size());
            ParseObject.pinAll("CoursesInfo", courses);
            // Reached only when find() and pinAll succeed; a ParseException skips it and leaves
            // the old sync time, so the next refresh fetches again.
            PrefsHelper.setCourseSyncTime(new Date().getTime());
        } catch (ParseException e) {
        }
    }

    private void syncCourseZones() {
        ParseQuery<CourseZoneModel> query = CourseZoneModel.getQuery();
        query.setLimit(1000);
        try {
            List<CourseZoneModel> courses = query.find();
            new StringBuilder().append("course zone pin all start size: ").append(courses.size());
            ParseObject.pinAll("CoursesInfo", courses);
            PrefsHelper.setZoneSyncTime(new Date().getTime());
        } catch (ParseException e) {
        }
    }

    private void refreshCourses() {
        // Example: a last sync 10 minutes ago is below now minus 7 minutes, so a full sync runs at
        // once; a sync 5 minutes ago is not, so the pinned count decides.
        if (PrefsHelper.getCourseSyncTime() < new Date().getTime() - syncIntervalMillis) {
            syncCourses();
            return;
        }
        // Recently synced: only re-sync when too few courses are pinned locally
        int courseCount = 0;
        ParseQuery<CourseModel> query = CourseModel.getQuery();
        query.fromPin("CoursesInfo");
        try {
            // If counting fails, courseCount stays 0, which is under 62, so a full sync follows.
            courseCount = query.count();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (courseCount < 62) {
            new StringBuilder().append("course model size: ").append(courseCount);
            syncCourses();
        }
    }

    private void refreshCourseZones() {
        if (PrefsHelper.getZoneSyncTime() < new Date().getTime() - syncIntervalMillis) {
            syncCourseZones();
            return;
        }
        // Recently synced: only re-sync when too few zones are pinned locally
        int zoneCount = 0;
        ParseQuery<CourseZoneModel> query = CourseZoneModel.getQuery();
        query.fromPin("CoursesInfo");
        try {
            zoneCount = query.count();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same fallback as for courses: a failed count leaves zoneCount at 0 and forces a zone
        // sync.
        if (zoneCount < 136) {
            new StringBuilder().append("course zone size: ").append(zoneCount);
            syncCourseZones();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new StringBuilder().append("===== queueCount:").append(queueCount);
        // A null intent or an unrecognised action does nothing.
        if (intent != null && queueCount < 4) {
            String action = intent.getAction();
            if ("tw.com.welnenix.android.service.action.sync.course.info".equals(action)) {
                queueCount++;
                refreshCourses();
                queueCount--;
            } else if ("tw.com.welnenix.android.service.action.sync.course.zone".equals(action)) {
                queueCount++;
                refreshCourseZones();
                queueCount--;
            }
        }
    }

    public static void startCourseInfoSync(Context context) {
        Intent intent = new Intent(context, CourseDataSyncIntentService.class);
        intent.setAction("tw.com.welnenix.android.service.action.sync.course.info");
        // startForegroundService obliges the service to call startForeground soon after it starts,
        // which onCreate does.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startCourseZoneSync(Context context) {
        Intent intent = new Intent(context, CourseDataSyncIntentService.class);
        intent.setAction("tw.com.welnenix.android.service.action.sync.course.zone");
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 the notification comes from AppUtils; earlier versions use an empty
        // Notification with id 1.
        if (Build.VERSION.SDK_INT >= 26) {
            AppUtils.startForegroundNotification(this);
        } else {
            startForeground(1, new Notification());
        }
    }
}
