/*
 * Hilt host base for TeamEditMemberFragment. When the fragment attaches, the host context is
 * wrapped in a component-aware ContextWrapper and the fragment is injected once through
 * TeamEditMemberFragmentComponent. getContext returns that wrapper, and onGetLayoutInflater wraps
 * each inflater's context the same way, so views can reach the fragment's component. Default
 * ViewModels go through Hilt's fragment factory. A FragmentComponentManager is created on first
 * use under double-checked locking.
 */
package tw.com.welnenix.android.feature.team.members;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import di.TeamEditMemberFragmentComponent;

/** Hilt component host for TeamEditMember fragment. */
abstract class TeamEditMemberFragmentHiltBase extends Fragment implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    /**
     * Builds the wrapper and reads the context-fix flag only once; any later attach reuses the
     * first wrapper, which the onAttach(Activity) check relies on.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    /**
     * False until the wrapper exists, so getContext yields null before the first attach.
     */
    private boolean disableGetContextFix;
    /**
     * componentManager reads this field outside the lock, so it must be volatile.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerCache;
    private final Object componentLock = new Object();
    /**
     * Keeps injection to one pass, because the two onAttach overloads, one dispatching to the
     * other, both call inject.
     */
    private boolean injected = false;

    TeamEditMemberFragmentHiltBase() {
    }


    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
    public Context getContext() {
        // A detached fragment reports null when the fix is active. With the fix disabled, the
        // wrapper from the last attach is returned instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    @CallSuper
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
                .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Deprecated {@code onAttach(Activity)} wiring. */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects reattachment to a different activity with IllegalStateException; it cannot trip
        // on the first attach, while contextWrapper is still null.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((TeamEditMemberFragmentComponent) generatedComponent()).injectTeamEditMemberFragment((TeamEditMemberFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps each inflater's own context so that views inflated through it reach the fragment's
        // component.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
