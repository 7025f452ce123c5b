/*
 * Application entry point; the base class injects before this runs. onCreate sets up edge-to-edge
 * handling, app helpers, preferences, Crashlytics, Timber logging and Branch. It then reconciles
 * stored session data with the Parse user, starts background jobs, and schedules course and zone
 * syncs whenever the process goes to the background. It also holds a process-wide MixpanelAPI
 * instance, created on first request and flushed on terminate.
 */
package tw.com.welnenix.android.infrastructure.app;

import analytics.AnalyticsConfig;
import analytics.AppLogHandler;
import background.BackgroundJobs;
import startup.AppStartup;
import app.golf.ui.AppInitializer;
import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;
import app.golf.ui.SessionPrefs;
import app.golf.ui.SharedPreferencesUtility;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseUser;

import tw.com.welnenix.android.infrastructure.notification.CourseDataSyncIntentService;
import tw.com.welnenix.android.infrastructure.notification.CourseDataSyncWorker;

public class WelnenixApp extends BaseApplication {

	/**
	 * A single Mixpanel instance shared by every caller of getAppComponent, created on the first
	 * call.
	 */
	private static MixpanelAPI appComponent;

	private void scheduleCourseDataSync() {
		final Context context = getApplicationContext();
		// Android 12 and later use WorkManager requests. Older versions start the intent service
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

			WorkManager workManager = WorkManager.getInstance(context);

			OneTimeWorkRequest courseWorkRequest = new OneTimeWorkRequest.Builder(CourseDataSyncWorker.class)
				.setInputData(new Data.Builder().putString(
					"CourseDataSyncWorker.taskType", "CourseDataSyncWorker.syncCourse"
				).build())
				.addTag("CourseDataSyncWorkerTag.syncCourse").build();

			// With KEEP, a pending or running work item under this name causes the new request to
			// be dropped, so repeated backgrounding does not queue duplicates.
			workManager.enqueueUniqueWork("CourseDataSyncWorkerTag.syncCourse", ExistingWorkPolicy.KEEP, courseWorkRequest);

			// Zone sync uses its own unique name, so it is queued or kept independently of the
			// course sync.
			OneTimeWorkRequest zoneWorkRequest = new OneTimeWorkRequest.Builder(CourseDataSyncWorker.class)
				.setInputData(new Data.Builder().putString(
					"CourseDataSyncWorker.taskType", "CourseDataSyncWorker.syncZone"
				).build())
				.addTag("CourseDataSyncWorkerTag.syncZone").build();

			workManager.enqueueUniqueWork("CourseDataSyncWorkerTag.syncZone", ExistingWorkPolicy.KEEP, zoneWorkRequest);

		} else {
			CourseDataSyncIntentService.startCourseInfoSync(context);
			CourseDataSyncIntentService.startCourseZoneSync(context);
		}

	}

	private void handleSessionState() {
		// A user counts as logged in only with a current Parse user who is not anonymous.
		boolean isUserLogin = ParseUser.getCurrentUser() != null && !AppUtils.isAnonymousUser();
		boolean hasSession = SessionPrefs.isLoggedIn(this);
		// Cases: logged in with a session, preferences are migrated. Logged out with any stored
		// session, they are cleared. Logged in without a session, nothing changes.
		if (isUserLogin) {
			if (hasSession) {
				SessionPrefs.migratePreferences(this);
			}
		} else {
			if (hasSession || SessionPrefs.getUserSession() != null) {
				SessionPrefs.clearPreferences(this);
			}
		}
	}

	public static MixpanelAPI getAppComponent(Application app) {
		// Tracking opt-in or opt-out is matched to AnalyticsConfig only when the instance is
		// created, not on later calls.
		if (appComponent == null) {
			appComponent = MixpanelAPI.getInstance(app, AnalyticsConfig.getToken(), true);
			if (AnalyticsConfig.isTrackingEnabled()) {
				if (appComponent.hasOptedOutTracking()) {
					appComponent.optInTracking();
				}
			} else {
				if (!appComponent.hasOptedOutTracking()) {
					appComponent.optOutTracking();
				}
			}
		}
		// While a user is logged in, every call identifies that user by a non-empty username.
		if (AppUtils.isLoggedIn()) {
			String userId = ParseUser.getCurrentUser().getUsername();
			if (userId != null && !userId.isEmpty()) {
				appComponent.identify(userId);
			}
		}
		return appComponent;
	}

	private void initLibraries() {
		Preferences.init(this);
		SharedPreferencesUtility.init(this);
		// Crashlytics collection is switched on unconditionally at startup.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		timber.log.Timber.plant(new AppLogHandler(this));

		initBranch();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public void initBranch() {
		io.branch.referral.Branch.getAutoInstance(this);
	}

	/**
	 * Flushes queued events but keeps the instance.
	 */
	public void releaseAppComponent() {
		if (appComponent != null) {
			appComponent.flush();
		}
	}

	@Override
	public void onCreate() {
		// Running super first means injection has happened before any setup below.
		super.onCreate();

		EdgeToEdgeHelper.registerEdgeToEdge(this);

		AppInitializer.initialize(this);

		initLibraries();

		AppStartup.init(this);
		//handle session state
		handleSessionState();

		BackgroundJobs.start();
		// sync course data whenever the app goes to the background
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onStop(LifecycleOwner owner) {
				scheduleCourseDataSync();
			}
		});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		releaseAppComponent();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
