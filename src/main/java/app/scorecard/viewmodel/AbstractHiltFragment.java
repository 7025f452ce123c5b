/*
 * Base fragment that wires a subclass into Hilt dependency injection. On attach it wraps the host
 * context once, lazily builds a FragmentComponentManager, and injects the fragment a single time
 * through the generated component cast to VideoFragmentInjector. getContext and the layout
 * inflater both hand out contexts tied to this fragment's component. The default ViewModel factory
 * is routed through Hilt's fragment factory.
 */
package app.scorecard.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class AbstractHiltFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built on the first call to initializeComponentContext and reused afterwards; getContext and
     * both onAttach overloads fill it through that method.
     */
    private ContextWrapper contextWrapper;

    // When set, getContext() keeps returning the wrapper even after the fragment is detached.
    private boolean disableGetContextFix;
    /**
     * volatile together with componentLock gives double-checked lazy creation, so other threads
     * see a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
    /**
     * Guards inject so that repeated attach calls inject only once per instance.
     */
    private boolean injected = false;

    /**
     * Only the first call does any work, and it reads super.getContext(), so it runs after
     * super.onAttach or from getContext once a base context exists.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The outer null check skips the lock once the manager exists. The inner check stops two
     * racing threads from each creating a manager.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Creates a component manager that is used by {@link #componentManager()} */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Generated component methods

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Overridden Fragment methods

    @Override
    public Context getContext() {
        // Example: after detach, super.getContext() is null. With the flag false this returns null
        // like a plain Fragment; with it true it falls through and returns the cached wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach must reach the same activity that the existing wrapper resolves to;
        // otherwise the state check fails with the message shown.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        // Injection follows super.onAttach and the wrapper setup, so the host is attached before
        // the component is requested.
        inject();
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
        // The cloned inflater carries a context wrapped for this fragment, so views it inflates
        // get that context instead of the raw host.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the fragment's default factory, which it receives as a fallback.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts the generated component to VideoFragmentInjector and passes this fragment, cast
     * unchecked, to its inject method.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((VideoFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
