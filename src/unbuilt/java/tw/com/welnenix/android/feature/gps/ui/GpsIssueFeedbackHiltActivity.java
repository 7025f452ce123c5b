package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsIssueFeedbackInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsIssueFeedbackActivity} that performs Hilt injection once a context is available.
 */
abstract class GpsIssueFeedbackHiltActivity extends AppCompatActivity implements w8.c_2 {
    // Holder of the saved state handle, cleared in onDestroy.
    private u8.g_2 savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile u8.a_2 cachedComponentManager;

    // Used to lock the generated component.
    private final Object componentLock = new Object();

    // Used to track if hilt activity injection was performed.
    private boolean injected = false;

    GpsIssueFeedbackHiltActivity() {
        // Registered in the constructor so that injection runs as soon as a context is available,
        // before onCreate runs.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    private void initSavedStateHandleHolder() {
        // The holder is set up only when the application implements w8.b_2; otherwise it stays
        // null, and onDestroy skips it.
        if (getApplication() instanceof w8.b_2) {
            savedStateHandleHolder = componentManager().b();

            // Creation extras are handed over only when b() on the holder reports true.
            if (savedStateHandleHolder.b()) {
                savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final u8.a_2 componentManager() {
        // The volatile field together with the second null check under componentLock means only
        // one manager is ever created.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /** Creates a new component manager for activity scoped components. */
    protected u8.a_2 createComponentManager() {
        return new u8.a_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory
    getDefaultViewModelProviderFactory() {
        return t8.a_2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag keeps the listener from injecting more than once into this instance.
        if (!injected) {
            injected = true;
            ((GpsIssueFeedbackInjector) generatedComponent())
                    .inject((GpsIssueFeedbackActivity) w8.e_2.a(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandleHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when initSavedStateHandleHolder never assigned it, either because onCreate did not
        // run or because the application check failed.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.a();
        }
    }
}
