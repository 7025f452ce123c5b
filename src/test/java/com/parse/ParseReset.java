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
    private final Injector injector;

    public ParseReset(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void onSetupApplicationState() {
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(true);
        Parse.destroy();
        Parse.disableLocalDatastore();
        FirebaseApp.clearInstancesForTest();
        Timber.uprootAll();
        try {
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            WorkManagerImpl.setDelegate(null);
            Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            workManager.setAccessible(true);
            workManager.set(null, null);
            ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(process, "registry", new LifecycleRegistry(process));
            set(process, "startedCounter", 0);
            set(process, "resumedCounter", 0);
            set(process, "pauseSent", true);
            set(process, "stopSent", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
