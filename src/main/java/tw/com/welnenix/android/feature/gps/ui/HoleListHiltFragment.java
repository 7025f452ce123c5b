/*
 * Gives HoleListWalkthroughFragment its dependencies through a Hilt fragment component. The first
 * attach builds a context wrapper, then hands the fragment once to
 * HoleListWalkthroughInjector.inject. That injector is obtained by casting the component that a
 * lazily created FragmentComponentManager returns. The wrapper is also handed out by getContext
 * and used for inflation, and ViewModels are created through Hilt's fragment factory. An injected
 * flag and a wrapper that is created only once keep repeated lifecycle calls from injecting twice.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.HoleListWalkthroughInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link HoleListWalkthroughFragment} that performs Hilt injection when attached.
 */
abstract class HoleListHiltFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Null until initializeComponentContext first sees a host; after that it is never replaced,
     * even across detach.
     */
    private ContextWrapper wrappedContext;
    /**
     * Set together with the wrapper; it decides whether getContext keeps returning the wrapper
     * once the host is gone.
     */
    private boolean hasHostContext;
    /**
     * Volatile so that a thread reading it without the lock never observes a half-built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeComponentContext() {
        if (wrappedContext == null) {
            wrappedContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
            hasHostContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The lock is taken only while the manager is still null; the second null check inside it
     * keeps creation to one instance.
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
     * Runs inside componentManager's lock, at most once per fragment; overriding it changes which
     * manager backs generatedComponent.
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
        // No host and the flag unset means the fragment is not attached, so null is returned as a
        // plain Fragment would.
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
     * Both onAttach overloads call this method during a single attach; the flag turns the second
     * call into a no-op.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((HoleListWalkthroughInjector) generatedComponent())
                    .inject((HoleListWalkthroughFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // The superclass must attach first, because the wrapper below is built from
        // super.getContext().
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper makes every view inflated by this fragment see the
        // fragment-aware context.
        return inflater.cloneInContext(
                dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
                        inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.wrappedContext;
        // If a wrapper already exists, the activity it resolves to must be this activity;
        // otherwise an exception is thrown with the message below.
        dagger.hilt.internal.Preconditions.checkState(
                wrappedContext == null ||
                        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }
}
