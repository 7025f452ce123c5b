/*
 * Injects NotificationFragment's fields through the fragment component, reached as a
 * FragmentVisitor. On attach, it wraps the host context around this fragment, then visits the
 * fragment once with the component, which componentManager builds lazily under a lock. getContext,
 * the layout inflater and the default ViewModel factory all go through the same wrapper and
 * component, so injection, inflation and ViewModel creation share one scope.
 */
package tw.com.welnenix.android.feature.more.notification_center;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.notification2.FragmentVisitor;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Only NotificationFragment may extend this, since inject casts this to that class before the
 * visit.
 */
abstract class NotificationHiltBase extends Fragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    /**
     * Holds the result of the flag check; when it is true, getContext keeps returning the wrapper
     * after the fragment's own context is null.
     */
    private boolean componentContextReady;

    /**
     * volatile because componentManager reads it once without holding the lock.
     */
    private volatile FragmentComponentManager componentManagerInstance;

    private final Object componentManagerLock = new Object();

    /**
     * Set before the visit runs, so a repeated attach does not inject fields twice.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // The wrapper is built once, from the context present at first call; onAttach(Activity)
        // later compares its activity with a new host.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            componentContextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            // The second check inside the lock makes racing threads share a single manager.
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before attach, or after detach unless the flag was set.
        if (super.getContext() == null && !componentContextReady) {
            return null;
        } else {
            initializeComponentContext();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component object must implement FragmentVisitor for this cast to succeed.
            FragmentVisitor injector = (FragmentVisitor) generatedComponent();
            NotificationFragment fragment = dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.visitNotificationFragment(fragment);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context that reaches this fragment's component.
        Context componentContext = FragmentComponentManager.createContextWrapper(inflater, NotificationHiltBase.this);
        return inflater.cloneInContext(componentContext);

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        boolean sameActivity;
        // A wrapper bound to another activity means the fragment was kept across hosts, which the
        // check below rejects.
        if (contextWrapper != null
                && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        } else {
            sameActivity = true;
        }

        Preconditions.checkState(
                sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );

        // The compare happens first because this call keeps an existing wrapper unchanged.
        this.initializeComponentContext();

        this.inject();
    }
}
