package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsHomeListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GPSHomeFragment} that performs Hilt injection when attached.
 */
public abstract class GpsHomeHiltFragment extends Fragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Keeps a wrapped context for the component manager to find the generated application component.
    private ContextWrapper wrappedContext;

    // When set, getContext() returns the wrapped context even without a host context.
    private boolean hasHostContext;

    // Used for lazy initialization for the component manager.
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;

    // Used to lock the generated component.
    private final Object componentLock = new Object();

    // Used to track if hilt fragment injection was performed.
    private boolean injected = false;

    GpsHomeHiltFragment() {
    }

    /**
     * Runs only while wrappedContext is null, so the wrapper and the host flag are computed once
     * per instance and never rebuilt on a later attach.
     */
    private void initializeComponentContext() {
        if (wrappedContext == null) {
            wrappedContext =
                    dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Returns the fragment's generated component manager. */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock keeps two threads from each creating a manager.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /** Creates a new component manager for fragment scoped components. */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Without a base context and with no host flag set, there is nothing to wrap, so null is
        // returned instead of creating a wrapper from a null context.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        initializeComponentContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory
    getDefaultViewModelProviderFactory() {
        // Passes the default factory on to DefaultViewModelFactories.getFragmentFactory instead of returning it directly, so
        // ViewModels for this fragment go through that helper.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag is set before the injector is called, so a second onAttach overload, or an
        // attach that comes back through this path, never injects twice.
        if (!injected) {
            injected = true;
            ((GpsHomeListener) generatedComponent())
                    .onHomeAction((GPSHomeFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around the wrapped context so that views inflated by this
        // fragment see the same component context as getContext().
        return inflater.cloneInContext(
                dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.wrappedContext;
        // Fails when a second attach brings a different activity than the one the existing wrapper
        // was built around; only the first attach, with wrappedContext still null, passes without
        // that comparison.
        dagger.hilt.internal.Preconditions.checkState(
                wrappedContext == null ||
                        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }
}
