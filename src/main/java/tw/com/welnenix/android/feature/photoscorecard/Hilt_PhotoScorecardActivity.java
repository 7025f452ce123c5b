/*
 * Injects PhotoScorecardActivity through PhotoScorecardComponent and wires Hilt's saved-state and
 * view-model support into the activity. The constructor registers a context listener whose
 * callback runs inject once. inject, generatedComponent and the saved-state setup all go through
 * componentManager, which builds a single ActivityComponentManager lazily under a lock. onCreate
 * fetches the SavedStateHandleHolder after the superclass has run, and onDestroy clears it. The
 * default view-model factory is wrapped so Hilt can supply view models before falling back to the
 * superclass factory.
 */
package tw.com.welnenix.android.feature.photoscorecard;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.cards.ui.PhotoScorecardComponent;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PhotoScorecardActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Lock used only around the first creation of the component manager, so two threads cannot
     * each build one.
     */
    private final Object componentLock = new Object();

    private SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Volatile so the unlocked first read in componentManager sees a fully published manager.
     */
    private volatile ActivityComponentManager generatedComponentManager;
    /**
     * Set before the injection call, so any later call to inject on this instance does nothing.
     */
    private boolean injected = false;

    Hilt_PhotoScorecardActivity() {
        _initHiltInternal();
    }

    /**
     * Injection is deferred to the context-available callback rather than run in the constructor,
     * where the activity has no context yet.
     */
    private void _initHiltInternal() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    private void initSavedStateHandleHolder() {
        // Without the marker application there is no generated component to ask for a holder, so
        // the holder stays null and onDestroy skips clearing it.
        if (!(getApplication() instanceof GeneratedComponentManager)) {
            return;
        }
        SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
        savedStateHandleHolder = holder;
        // The holder is given creation extras only when it has none left (after a recreation).
        if (holder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking
        if (generatedComponentManager == null) {
            synchronized (componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = createComponentManager();
                }
            }
        }
        return generatedComponentManager;
    }

    /**
     * Called at most once, inside the lock in componentManager; a subclass may override it to
     * supply another manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /** {@inheritDoc} */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The component is cast to PhotoScorecardComponent; any other component type makes the cast
     * throw ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((PhotoScorecardComponent) generatedComponent())
                    .injectPhotoScorecardActivity((PhotoScorecardActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the context callback has run inject and the
        // default creation extras can be read.
        initSavedStateHandleHolder();
    }

    @Override
    protected void onDestroy() {
        // The holder is cleared only after the superclass has finished its own teardown.
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
