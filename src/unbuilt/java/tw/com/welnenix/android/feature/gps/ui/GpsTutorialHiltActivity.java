package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsTutorialListener;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsTutorialActivity} that performs Hilt injection once a context is available.
 */
public abstract class GpsTutorialHiltActivity extends AppCompatActivity implements w8.c_2 {
    // Holder of the saved state handle, cleared in onDestroy.
    private u8.g_2 savedStateHandleHolder;

    // Used for lazy initialization for the component manager.
    private volatile u8.a_2 cachedComponentManager;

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
        // Only applications implementing w8.b_2 get a holder; for any other application it remains
        // null.
        if (getApplication() instanceof w8.b_2) {
            savedStateHandleHolder = componentManager().b();

            // The default creation extras are passed in only when the holder's b() check is true.
            if (savedStateHandleHolder.b()) {
                savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /** Returns the activity's generated component manager. */
    public final u8.a_2 componentManager() {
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
        // onTutorialAction is called at most once per instance because the flag is set first.
        if (!injected) {
            injected = true;
            ((GpsTutorialListener) generatedComponent())
                    .onTutorialAction((GpsTutorialActivity) w8.e_2.a(this));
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
            savedStateHandleHolder.a();
        }

    }
}
