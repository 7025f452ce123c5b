/*
 * Lets GpsHoleFragment receive its dependencies from a Hilt fragment component. On attach it wraps
 * the host context once, then passes the fragment a single time to GpsDialogInjector.inject. The
 * component comes from a FragmentComponentManager that is built lazily. getContext, the layout
 * inflater and the default ViewModel factory are all routed through Hilt wrappers for this
 * fragment. Both onAttach overloads share the wrapper and the injected flag, so the first one to
 * run does the work and the second repeats only cheap checks.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsDialogInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link GpsHoleFragment} that performs Hilt injection when attached.
 */
abstract class GpsInjectableFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Built once from the host context and then reused; it stays null until a host context exists.
     */
    private ContextWrapper wrappedContext;
    /**
     * Read by getContext: when true, the wrapper is still returned after the host context has
     * become null.
     */
    private boolean hasHostContext;
    /**
     * Volatile so that the unlocked null check in componentManager sees a fully constructed
     * manager written by another thread.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeComponentContext() {
        if (wrappedContext == null) {
            wrappedContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
                    super.getContext(),
                    this);
            hasHostContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the manager exists, and the
     * inner check stops two racing threads from both building a manager.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Called at most once per instance, while the lock is held; a subclass may override it to
     * supply its own manager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or after detach when the flag is false, the caller gets null rather than
        // a wrapper.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        initializeComponentContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag matters because both onAttach overloads can run during one attach, and the fragment
     * must be injected only once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((GpsDialogInjector) generatedComponent())
                    .inject((GpsHoleFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach must run first, so that super.getContext() is non-null when the wrapper
        // is created.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context wrapped around its own inflater, not the
        // bare inflater of the host.
        return inflater.cloneInContext(
                dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
                        inflater,
                        this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.wrappedContext;
        // Throws with the message below if a wrapper already exists for a different activity, for
        // example when one fragment instance is attached to a second activity.
        dagger.hilt.internal.Preconditions.checkState(
                wrappedContext == null ||
                        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }
}
