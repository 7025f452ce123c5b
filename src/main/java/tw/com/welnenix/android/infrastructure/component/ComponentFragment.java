/*
 * Base dialog fragment that wires Hilt injection into the fragment lifecycle. On attach it wraps
 * the host context in a component-aware wrapper, then injects once by handing itself to the
 * generated component's entry point. getContext, onGetLayoutInflater and the default view model
 * factory all route through that wrapper or component, so views and view models see this
 * fragment's bindings. The component manager is created lazily under a lock and shared by every
 * one of these paths. The older onAttach(Activity) also checks that the fragment is not
 * re-attached to a different activity.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt-injected base for dialog fragments.
 */
abstract class ComponentFragment
        extends SafeDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Guards the one-time creation of cachedComponentManager.
     */
    private final Object lock = new Object();
    /**
     * Created once from the first host context and reused for the life of this instance.
     */
    private ContextWrapper componentContext;
    private boolean contextFixEnabled;
    private volatile FragmentComponentManager cachedComponentManager;
    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Stores the library flag for the current host context; only getContext reads it.
            contextFixEnabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Lazily creates the component manager holding the Hilt component of this fragment.
     */
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked read skips the lock after creation, the second
        // check stops two threads from both creating a manager, and the volatile field makes the
        // published reference visible.
        if (cachedComponentManager == null) {
            synchronized (lock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Overridable factory hook, reached at most once through componentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Returns the generated component used for injection.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Once a host context exists, callers get the component wrapper instead of the raw host
        // context.
        if (super.getContext() == null && !contextFixEnabled) {
            // No host context yet and the context fix is not enabled.
            return null;
        } else {
            initializeComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt view models created for this fragment resolve from its
        // component.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call inject during one attach, so the flag makes injection
        // happen only once.
        if (!injected) {
            injected = true;
            RalviTraOpenListener fragmentContextWrapperEntryPoint = ((RalviTraOpenListener) generatedComponent());
            // The explicit cast requires the concrete instance to be a RalviTraDialog, otherwise
            // it throws ClassCastException.
            fragmentContextWrapperEntryPoint.onPickerOpened(((RalviTraDialog) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach runs first so a host context exists for the wrapper before injection.
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inf = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater over the component wrapper so inflated views can reach this
        // fragment's component.
        return inf.cloneInContext(FragmentComponentManager.createContextWrapper(inf, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a wrapper already exists for a different activity, which happens when a
        // retained instance is attached to a new host.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
