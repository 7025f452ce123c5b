/*
 * Dagger Hilt host base for SearchAccountFromContactActivity. Once a Context is available, it
 * injects the activity a single time through SearchAccountFromContactActivityInjector. It holds
 * one lazily created ActivityComponentManager behind double-checked locking and sends default
 * ViewModel creation through Hilt's activity factory. onCreate obtains the SavedStateHandleHolder
 * from the component manager, and onDestroy clears it.
 */
package tw.com.welnenix.android.feature.team.members;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.team.addmember.SearchAccountFromContactActivityInjector;

/** Hilt component host for SearchAccountFromContact feature. */
abstract class SearchAccountFromContactActivityHiltBase extends AppCompatActivity implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Marked volatile because componentManager checks it without holding componentLock.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    SearchAccountFromContactActivityHiltBase() {
        // Adding the context-available listener during construction ensures that injection fires
        // when the framework first attaches a context.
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
     * Makes injectSearchAccountFromContactActivity run at most once, no matter how often the
     * callback fires.
     */
    private boolean injected = false;

    /**
     * Subclasses may override this to supply a different manager; it is only invoked inside
     * componentManager's locked section.
     */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
        // Hilt's factory wraps the default one, so ViewModels not managed by Hilt are still built
        // by the super factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
                .getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // The flag flips before injection so a nested call is ignored; the cast expects the
            // concrete type to be SearchAccountFromContactActivity.
            injected = true;
            ((SearchAccountFromContactActivityInjector) generatedComponent()).injectSearchAccountFromContactActivity((SearchAccountFromContactActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandleHolder();
    }

    private void initSavedStateHandleHolder() {
        // The holder is fetched only when the Application is a Hilt component host.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            if (savedStateHandleHolder.isInvalid()) {
                // Extras are written only while the holder is invalid, which leaves a previously
                // filled holder as it is.
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when onCreate fetched no holder, and in that case there is nothing to clear.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
