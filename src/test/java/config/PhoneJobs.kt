package config

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.SystemJobService
import org.robolectric.Robolectric
import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity

/**
 * Test helper: the phone's part of the work that the app enqueues with WorkManager. WorkManager
 * hands it to the job scheduler (Robolectric's stands in and runs nothing); the phone starts
 * WorkManager's job service with each job, as [runEnqueuedWork] does.
 */
object PhoneJobs {

    /** The app started from its main screen and sent to the background. */
    @JvmStatic
    fun startAndLeaveTheApp() {
        // Pausing and stopping leave no started screen, which lets the process lifecycle report
        // the app stopped.
        Robolectric.buildActivity(MainKotlinActivity::class.java).setup().pause().stop()
    }

    /**
     * Starts in WorkManager's job service each job that it scheduled, as the jobs come (the app's
     * process lifecycle reports its stop 700 ms after the last screen stopped, on the clock that the
     * wait moves), until the enqueued work has all run.
     */
    @JvmStatic
    fun runEnqueuedWork(context: Context) {
        val workManager = WorkManagerImpl.getInstance(context)
        // WorkManager's own namespace of the job scheduler (on Android 14 and later), as its scheduler holds it
        val system = workManager.schedulers.filterIsInstance<SystemJobScheduler>().single()
        // The field is private, so it is read by reflection; renaming it inside WorkManager breaks
        // this line.
        val scheduler = SystemJobScheduler::class.java.getDeclaredField("mJobScheduler").apply { isAccessible = true }.get(system) as JobScheduler
        val service = Robolectric.buildService(SystemJobService::class.java).create().get()
        // Holds the job ids already handed to the service, so a job that is still pending on a
        // later poll is not started twice.
        val started = HashSet<Int>()
        val work = { states: Array<WorkInfo.State> -> workManager.getWorkInfos(WorkQuery.fromStates(*states)).get() }
        try {
            MainScreen.waitFor {
                for (job in scheduler.allPendingJobs) {
                    // Only WorkManager's own jobs are started; other services' jobs in the same
                    // scheduler are left alone.
                    if (job.service.className == SystemJobService::class.java.name && started.add(job.id)) {
                        service.onStartJob(JobParameters(null, null, job.id, job.extras, job.transientExtras, null, 0,
                            false, false, false, null, null, null))
                    }
                }
                // Done only once some work exists and none is enqueued or running. Otherwise an
                // empty query would pass before the app enqueues anything.
                work(WorkInfo.State.values()).isNotEmpty() && work(arrayOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).isEmpty()
            }
        } catch (e: AssertionError) {
            // The timeout is rethrown with every work state and pending job, showing which job
            // never ran.
            throw AssertionError("work: " + work(WorkInfo.State.values()) + ", jobs: " + scheduler.allPendingJobs, e)
        }
    }
}
