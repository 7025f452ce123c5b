/*
 * Gives EditGroupPlayerFragment Hilt injection. On attach it wraps the host context once in a
 * component-aware ContextWrapper, then hands the fragment to
 * EditGroupPlayerFragmentInjector.inject a single time. getContext and onGetLayoutInflater return
 * wrapped contexts, so views and objects the fragment builds reach the fragment component.
 * componentManager builds its FragmentComponentManager lazily under a lock.
 */
package tw.com.welnenix.android.feature.team.game;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.tournament2.EditGroupPlayerFragmentInjector;

/**
 * Hilt base of EditGroupPlayerFragment (the name it extends): it wraps the fragment context and
 * injects the fragment's fields the first time it is attached.
 */
abstract class BaseFragment2 extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built on first use and kept for the life of the instance.
     */
    private ContextWrapper contextWrapper;

    /**
     * Read by getContext. When true, getContext does not return null early after
     * super.getContext() has gone null.
     */
    private boolean contextFlag;

    /**
     * volatile, so the double-checked lock in componentManager publishes a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerField;

    private final Object componentLock = new Object();

    private void initializeComponentContext() {
        // Both fields are set together, and only the first time. Later attaches reuse the wrapper,
        // which is why onAttach(Activity) checks the activity.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    /**
     * Creates a new component manager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        // componentManager calls this at most once per instance, under componentLock. Subclasses
        // may override it.
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns null without a host context, as Fragment.getContext does, unless the flag is on.
        // Otherwise it builds the wrapper if needed and returns it.
        if (super.getContext() == null && !contextFlag){
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory serves injected view models and falls back to the default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overloads call inject, and this flag limits it to one injection.
     */
    private boolean injected = false;

    protected void inject() {
        if (!injected) {
            injected = true;
            ((EditGroupPlayerFragmentInjector) generatedComponent()).inject((EditGroupPlayerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // The wrapper exists before inject runs. inject acts only on the first attach.
        inject();
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapped context, so views inflated for this fragment get a
        // context tied to its component.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }

    @Deprecated
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Fails with the given message when the fragment is attached again to an activity other
        // than the one its existing wrapper belongs to.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
