/*
 * Application class that sets up shared services when the process starts and starts two
 * course-data syncs. onCreate runs AppInitializer, then initializes PrefsHelper and turns on
 * Crashlytics collection. After that it queues a course sync and a zone sync. On API 31 and later
 * these run as WorkManager one-time jobs; on older versions they go through the intent service. It
 * also creates the analytics client on first use, identifies the logged-in user each time the
 * client is fetched, and flushes queued events when the process terminates.
 */
package tw.com.welnenix.android;

import android.content.Context;
import android.os.Build;

import androidx.work.Data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseUser;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import tw.com.welnenix.android.service.CourseDataSyncIntentService;
import tw.com.welnenix.android.service.CourseDataSyncWorker;

import util.AppInitializer;
import util.AppUtils;
import util.PrefsHelper;

public class WelnenixApp extends BaseApplication {

    private MixpanelAPI client;

    private void initDiagnostics()
    {
        String deviceName = " WelnenixApp onCreate: OS Arch=" + System.getProperty("os.arch");

        // PrefsHelper is set up here, after AppInitializer.init has already run in onCreate.
        PrefsHelper.init(this);

        // Collection is enabled on every launch, with no condition or user setting checked.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The client is created once and cached, but identification runs on every call. A user who
     * logs in after the client was created is identified on the next fetch.
     */
    public MixpanelAPI getClient() {
        if (client == null) {
            client = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_ANALYTICS_TOKEN", true);
        }
        if (AppUtils.isLoggedIn(getApplicationContext())){
            String userId = ParseUser.getCurrentUser().getUsername();
            // A null or empty username skips identify, so events stay under the client's current
            // identity.
            if (userId != null && !userId.isEmpty()) {
                client.identify(userId);
            }
        }
        return client;
    }

    /**
     * Only flushes queued events and keeps the client. Does nothing if getClient was never called.
     */
    public void closeClient() {
        if (client != null) {
            client.flush();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        initDiagnostics();
        // API 31 (S) and later go through WorkManager; older versions call the intent service
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both requests use the same worker class; the "taskType" input string tells it which
            // sync to run, and the tag lets each job be looked up or cancelled separately.
            WorkRequest courseSyncRequest = new OneTimeWorkRequest.Builder(CourseDataSyncWorker.class)
                    .setInputData(new Data.Builder().putString("CourseDataSyncWorker.taskType", "CourseDataSyncWorker.syncCourse").build())
                    .addTag("CourseDataSyncWorkerTag.syncCourse")
                    .build();
            WorkManager.getInstance(getApplicationContext()).enqueue(courseSyncRequest);
            WorkRequest zoneSyncRequest = new OneTimeWorkRequest.Builder(CourseDataSyncWorker.class)
                    .setInputData(new Data.Builder().putString("CourseDataSyncWorker.taskType", "CourseDataSyncWorker.syncZone").build())
                    .addTag("CourseDataSyncWorkerTag.syncZone")
                    .build();
            // The two requests are enqueued independently, not chained, so neither waits for the
            // other.
            WorkManager.getInstance(getApplicationContext()).enqueue(zoneSyncRequest);
        }
        else
        {
            CourseDataSyncIntentService.startCourseInfoSync(getApplicationContext());
            CourseDataSyncIntentService.startCourseZoneSync(getApplicationContext());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        closeClient();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        String message = "onTrimMemory: level = " + level;
    }
}
