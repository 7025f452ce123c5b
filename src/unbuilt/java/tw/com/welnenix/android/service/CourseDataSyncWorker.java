/*
 * Performs the same Parse course and zone syncs as the foreground service, but as a WorkManager
 * worker selected by input data. doWork reads the task type and runs refreshCourses or
 * refreshCourseZones on the worker's thread. Each refresh fetches everything when the stored sync
 * time is more than seven minutes old, and otherwise checks how many records are pinned locally
 * first. The sync times come from the same PrefsHelper getters and setters that the service uses.
 */
package tw.com.welnenix.android.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import util.PrefsHelper;

public class CourseDataSyncWorker extends Worker {
    private static final long syncIntervalMillis = TimeUnit.MINUTES.toMillis(7);

    public CourseDataSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Only courses with a non-null GPS image version contribute holes, and each costs one blocking
     * relation query. Failures are printed and skipped before a single pinAll under
     * CourseHoleInfo.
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
        query.setLimit(1000);
        try {
            List courses = query.find();
            new StringBuilder().append("course model size: ").append(courses.size());
            pinCourseHoles(courses);
            new StringBuilder().append("course model pin all start size: ").append(courses.size());
            ParseObject.pinAll("CoursesInfo", courses);
            // The sync time is written only after both pins succeed; any ParseException skips it,
            // so the next run fetches again.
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
            // Zones are pinned under the same CoursesInfo label used for courses.
            ParseObject.pinAll("CoursesInfo", courses);
            PrefsHelper.setZoneSyncTime(new Date().getTime());
        } catch (ParseException e) {
        }
    }

    private void refreshCourses() {
        // Example: a sync 8 minutes ago is older than now minus 7 minutes, so everything is
        // fetched; a sync 3 minutes ago falls through to the local count.
        if (PrefsHelper.getCourseSyncTime() < new Date().getTime() - syncIntervalMillis) {
            syncCourses();
            return;
        }

        // Recently synced: only re-sync when too few courses are pinned locally
        int courseCount = 0;
        ParseQuery<CourseModel> query = CourseModel.getQuery();
        query.fromPin("CoursesInfo");
        try {
            // A failed count leaves 0, which is below 62, so a full sync runs anyway.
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
        // Likewise, a failed zone count leaves 0 and triggers syncCourseZones.
        if (zoneCount < 136) {
            new StringBuilder().append("course zone size: ").append(zoneCount);
            syncCourseZones();
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        String taskType = getInputData().getString("CourseDataSyncWorker.taskType");
        // A missing task type does no work but still reports success; only an unrecognised type
        // reports failure.
        if (taskType != null) {
            if (taskType.equals("CourseDataSyncWorker.syncCourse")) {
                refreshCourses();
            } else if (taskType.equals("CourseDataSyncWorker.syncZone")) {
                refreshCourseZones();
            } else {
                return ListenableWorker.Result.failure();
            }
        }
        // The sync methods swallow ParseException, so a failed download still returns success.
        return ListenableWorker.Result.success();
    }
}
