/*
 * Hilt base fragment that SwingRecordFragment extends. It wraps the host context on attach and
 * lazily creates a FragmentComponentManager behind a lock. It injects once through the generated
 * component cast to SwingRecordInjector, which fills fields such as the presenter before the
 * subclass's onCreate runs. getContext, the layout inflater and the ViewModel factory are each
 * routed through Hilt.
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

abstract class BaseHiltFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Created once from the attached base context and then cached; both onAttach overloads and
     * getContext rely on it.
     */
    private ContextWrapper contextWrapper;

    // When set, getContext() keeps returning the wrapper even after the fragment is detached.
    private boolean disableGetContextFix;
    /**
     * Read without the lock on the fast path, which is why it is volatile.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
    /**
     * Set before calling the injector, so a re-attach cannot inject a second time.
     */
    private boolean injected = false;

    /**
     * Only the first call has an effect; later calls keep the first wrapper and flag value.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the second null check inside the lock keeps concurrent callers from
     * building two managers.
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
        // When detached and the fix is active, this returns null instead of a stale wrapper;
        // otherwise it returns the wrapper, creating it first if needed.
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
        // Rejects attaching to a different activity than the one the cached wrapper resolves to.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        // Runs after the wrapper exists, so the subclass fields are set by the time onCreate runs.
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
        // Inflated views receive a context wrapped around this fragment rather than the bare
        // inflater context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework default factory is passed in, and Hilt's fragment factory wraps it.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The cast requires that the generated component implements SwingRecordInjector; unsafeCast
     * hands the fragment over as SwingRecordFragment.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SwingRecordInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
