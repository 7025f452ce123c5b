/*
 * Hooks TVDetailActivity into Dagger Hilt. Its constructor registers a context-available listener,
 * so injection runs once, as soon as the activity's context is ready during onCreate. After
 * super.onCreate it fetches a SavedStateHandleHolder from the lazily created, lock-guarded
 * component manager, and onDestroy clears that holder. ViewModels are created through a Hilt
 * factory that wraps the default one.
 */
package tw.com.welnenix.android.feature.tv.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import tvinjection.TVDetailActivityComponent;

@SuppressWarnings("deprecation")
abstract class TVDetailActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private void _initHiltInternal() {
        // Registered from the constructor so it is in place before onCreate dispatches context
        // availability.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                inject();
            }
        });
    }

    TVDetailActivityBase() {
        _initHiltInternal();
    }

    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

    /**
     * Volatile, paired with componentLock for the double-checked creation in componentManager.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerField;

    private final Object componentLock = new Object();


    /**
     * Skipped when the application does not implement GeneratedComponentManager, in which case savedStateHolder stays
     * null.
     */
    private void initSavedStateHandleHolder() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHolder = this.componentManager().getSavedStateHandleHolder();
            // The extras are filled from the default creation extras only when the holder reports
            // itself invalid.
            if (savedStateHolder.isInvalid()) {
                savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;

    protected void inject() {
        // Marked before injecting, so any second context-available callback does nothing.
        if (!injected) {
            injected = true;
            ((TVDetailActivityComponent) generatedComponent()).inject((TVDetailActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the listener has already injected.
        initSavedStateHandleHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, and null-checked for the case described on
        // initSavedStateHandleHolder.
        if (savedStateHolder != null) {
            savedStateHolder.clear();
        }
    }

}
