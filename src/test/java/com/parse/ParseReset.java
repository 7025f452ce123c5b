package com.parse;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import com.google.firebase.FirebaseApp;
import java.lang.reflect.Field;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;
import timber.log.Timber;

/**
 * Test helper: each test's application starts as the manifest says, through its content providers
 * (androidx.startup's, which runs the app's initializers); Robolectric 4.18 installs them only when
 * asked. Before that, it drops the static state that the previous application's start left (the
 * Parse SDK, androidx.startup, FirebaseApp, WorkManager, the log trees, the process lifecycle with the
 * previous application's observers and started activities), so the initializers run again for the
 * new application.
 * Robolectric finds it through META-INF/services.
 */
public final class ParseReset implements TestEnvironmentLifecyclePlugin {
    /**
     * Robolectric passes the injector in, and it is used to reach the current test environment.
     */
    private final Injector injector;

    public ParseReset(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void onSetupApplicationState() {
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(true);
        // The wait comes before destroy, so that no worker is still inside the SDK when it is torn
        // down.
        awaitParseCalls();
        // Parse is reset so the new application's initializer can initialize it again.
        Parse.destroy();
        Parse.disableLocalDatastore();
        // Clearing the instances stops the new application's start from meeting an existing
        // default app.
        FirebaseApp.clearInstancesForTest();
        // Without this, every application start would plant another tree, and each log line would
        // repeat.
        Timber.uprootAll();
        try {
            // Nulling the startup singleton makes androidx.startup build a new one and run the
            // initializers for the new application.
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // WorkManager refuses a second initialize while an instance exists, so both the
            // delegate and the default instance are cleared.
            WorkManagerImpl.setDelegate(null);
            Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            workManager.setAccessible(true);
            workManager.set(null, null);
            // A new registry drops the previous application's observers. Zero counters with pause
            // and stop marked sent match a process with no started activity.
            ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(process, "registry", new LifecycleRegistry(process));
            set(process, "startedCounter", 0);
            set(process, "resumedCounter", 0);
            set(process, "pauseSent", true);
            set(process, "stopSent", true);
        } catch (ReflectiveOperationException e) {
            // If a field cannot be found or set, the run stops instead of going on with stale
            // state.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits (ten seconds at most) until no coroutine worker of the previous test is inside a Parse
     * SDK call: a screen's fire-and-forget request (the notification list marks its notifications
     * fetched) would meet the SDK destroyed here, and its uncaught error ends the test JVM.
     */
    private static void awaitParseCalls() {
        // Ten seconds at most. After that the reset goes ahead even if a worker is still busy.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(thread ->
                thread.getKey().getName().startsWith("DefaultDispatcher-worker") && java.util.Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith("com.parse.")))) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * getDeclaredField sees only fields declared on the owner's own class, not on its
     * superclasses.
     */
    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
