package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsIssueFeedbackInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsIssueFeedbackActivity} that performs Hilt injection once a context is available.
 */
abstract class GpsIssueFeedbackHiltActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Holder of the saved state handle, cleared in onDestroy.
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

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
        // The holder is set up only when the application implements GeneratedComponentManager; otherwise it stays
        // null, and onDestroy skips it.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

            // Creation extras are handed over only when isInvalid() on the holder reports true.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
        // The flag keeps the listener from injecting more than once into this instance.
        if (!injected) {
            injected = true;
            ((GpsIssueFeedbackInjector) generatedComponent())
                    .inject((GpsIssueFeedbackActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
            savedStateHandleHolder.clear();
        }
    }
}
