package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsScoreCardInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsScoreCardActivity} that performs Hilt injection once a context is available.
 */
abstract class GpsScoreCardHiltActivity extends AppCompatActivity implements w8.c_2 {
    // Holder of the saved state handle, cleared in onDestroy.
    private u8.g_2 savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile u8.a_2 cachedComponentManager;

    // Used to lock the generated component.
    private final Object componentLock = new Object();

    // Used to track if hilt activity injection was performed.
    private boolean injected = false;

    GpsScoreCardHiltActivity() {
        // Adding the listener in the constructor means inject() runs as soon as a context is
        // available, which comes ahead of onCreate.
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
        // Runs only when the application implements w8.b_2, so savedStateHandleHolder can stay
        // null.
        if (getApplication() instanceof w8.b_2) {
            savedStateHandleHolder = componentManager().b();

            // When b() is true, the holder receives the default creation extras before any later
            // use.
            if (savedStateHandleHolder.b()) {
                savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final u8.a_2 componentManager() {
        // The lock is taken only while the manager is still null; the recheck under the lock stops
        // a second one from being created.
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
        // Setting the flag first means a repeated context callback does not inject again.
        if (!injected) {
            injected = true;
            ((GpsScoreCardInjector) generatedComponent())
                    .inject((GpsScoreCardActivity) w8.e_2.a(this));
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

        // Guard for the case where the holder was never set in onCreate.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.a();
        }
    }
}
