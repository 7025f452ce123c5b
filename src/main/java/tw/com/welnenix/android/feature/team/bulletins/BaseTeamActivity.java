/*
 * Attaches a Hilt activity component to the bulletin-adding activity. The constructor registers a
 * context listener that calls inject(), which casts the lazily built component to
 * AddBulletinsActivity_GeneratedInjector and runs once behind a flag. onCreate links the component
 * manager's saved-state holder to the view-model creation extras, onDestroy releases it, and the
 * wrapped view-model factory lets Hilt view models be created. The lifecycle overrides are marked
 * CallSuper, so a subclass that overrides them must call up or the holder is neither set up nor
 * cleared.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;


/** Hilt base of AddBulletinsActivity (the name it extends); the activity has no injected fields. */
abstract class BaseTeamActivity extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so a manager assigned under componentLock is seen fully built by threads that skip
     * the lock.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    BaseTeamActivity() {
        // The implicit super() and the field initializers have run by here, so the lock and the
        // injected flag exist before the listener is added.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Guards inject() so that repeated context events inject only once.
     */
    private boolean injected = false;

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        // Double-checked locking: createComponentManager runs at most once, even when several
        // threads call at the same time.
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    @Override
    @CallSuper
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is layered over the activity's own default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
                .getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Flag set before the cast and the injection call, so a second call returns at once.
            injected = true;
            ((AddBulletinsActivity_GeneratedInjector) generatedComponent()).injectAddBulletinsActivity((AddBulletinsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holder setup needs the component manager, and it runs after super.onCreate, by which
        // point the context listener has injected the activity.
        initSavedStateHandleHolder();
    }

    private void initSavedStateHandleHolder() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // A holder that is still valid keeps its current extras; only an invalid one receives
            // the activity's.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, so nothing is released in that case.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
