/*
 * Sets up Hilt injection for NotificationOpenActivity. The constructor registers a listener that
 * injects once a context is available, which ComponentActivity dispatches inside super.onCreate,
 * so fields are set before a subclass's onCreate code that follows that call. One component
 * manager, built lazily, serves generatedComponent, componentManager and the saved-state holder.
 * onCreate takes that holder and onDestroy clears it.
 */
package tw.com.welnenix.android.feature.more.notification_center;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.notification2.OpenActivityVisitor;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class for NotificationOpenActivity: injects it as soon as a context is available and
 * keeps its saved-state holder.
 */
public abstract class NotificationActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, together with the lock and the second null check below, so only one manager is
     * built even if two threads ask for the first time at once.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Guards against a second context-available callback injecting again.
     */
    private boolean injected = false;

    private SavedStateHandleHolder savedStateHandleHolder;

    NotificationActivityBase() {
        super();
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public GeneratedComponentManager<Object> componentManager() {
        return activityComponentManager();
    }

    private ActivityComponentManager activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * Casts the component to OpenActivityVisitor and hands it this activity as a
     * NotificationOpenActivity, so only that class may extend this base.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((OpenActivityVisitor) generatedComponent()).visitNotificationOpenActivity(
                    UnsafeCasts.<NotificationOpenActivity>unsafeCast(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an application that is itself a Hilt component holder yields a holder. Otherwise
        // the field stays null and onDestroy skips clearing.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = activityComponentManager().getSavedStateHandleHolder();
            // An invalid holder receives the activity's default creation extras so it can serve
            // view models' saved state.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    /**
     * Wraps the default factory so Hilt view models come from the component and all others still
     * go through the superclass factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
