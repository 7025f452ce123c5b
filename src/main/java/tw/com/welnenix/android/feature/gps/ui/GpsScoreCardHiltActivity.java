package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsScoreCardInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsScoreCardActivity} that performs Hilt injection once a context is available.
 */
abstract class GpsScoreCardHiltActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Holder of the saved state handle, cleared in onDestroy.
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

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
        // Runs only when the application implements GeneratedComponentManager, so savedStateHandleHolder can stay
        // null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

            // When isInvalid() is true, the holder receives the default creation extras before any later
            // use.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory
    getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Setting the flag first means a repeated context callback does not inject again.
        if (!injected) {
            injected = true;
            ((GpsScoreCardInjector) generatedComponent())
                    .inject((GpsScoreCardActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
            savedStateHandleHolder.clear();
        }
    }
}
