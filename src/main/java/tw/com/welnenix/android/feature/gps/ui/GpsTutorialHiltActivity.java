package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsTutorialListener;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsTutorialActivity} that performs Hilt injection once a context is available.
 */
public abstract class GpsTutorialHiltActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Holder of the saved state handle, cleared in onDestroy.
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

    // Used to lock the generated component.
    private final Object componentLock = new Object();

    // Used to track if hilt activity injection was performed.
    private boolean injected = false;

    GpsTutorialHiltActivity() {
        // Adding the listener during construction lets injection run once a context exists, which
        // is before onCreate.
        this._initHiltInternal();
    }

    private void _initHiltInternal() {

        this.addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    private void initSavedStateHandleHolder() {
        // Only applications implementing GeneratedComponentManager get a holder; for any other application it remains
        // null.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

            // The default creation extras are passed in only when the holder's isInvalid() check is true.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked lazy creation; volatile makes the created manager visible to threads that
        // skip the lock.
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
        // onTutorialAction is called at most once per instance because the flag is set first.
        if (!injected) {
            injected = true;
            ((GpsTutorialListener) generatedComponent())
                    .onTutorialAction((GpsTutorialActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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

        // May be null if onCreate never set it or the application check failed.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }

    }
}
