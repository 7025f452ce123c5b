/*
 * Provides Dagger Hilt setup for VideoListFragment. On attach, after the framework records the
 * host, it wraps the host context once and injects the fragment a single time through
 * VideoListFragmentComponent. That component comes from a component manager built lazily with
 * double-checked locking. The wrapped context backs getContext and each inflater clone, and
 * ViewModels come from a Hilt factory that delegates to the default one.
 */
package tw.com.welnenix.android.feature.tv.ui;

import tvinjection.VideoListFragmentComponent;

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

public abstract class VideoListFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    /**
     * Taken from Hilt's flag check when the wrapper is built; it decides whether getContext may
     * still return the wrapper once detached.
     */
    private boolean contextFlag;

    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerField;

    /**
     * Guards only the creation of componentManagerField; reads after creation take no lock.
     */
    private final Object componentLock = new Object();

    /**
     * Package-private, so subclasses must live in this package.
     */
    VideoListFragmentBase() {}

    private void initializeComponentContext() {
        if (contextWrapper == null) {
            // Built from super.getContext(), the raw host context, so it must run after
            // super.onAttach.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    // A second null check inside the lock, so concurrent first calls end up
                    // sharing one manager.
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
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns null only when detached with the flag false; in every other case it returns the
        // existing wrapper, creating it on first use while attached.
        if (super.getContext() == null && !contextFlag){
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;

    protected void inject() {
        if (!injected) {
            // The flag is set before injection, so a repeated onAttach, or both overloads running,
            // injects only once.
            injected = true;
            ((VideoListFragmentComponent) generatedComponent()).inject((VideoListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's own context afresh on each call instead of reusing contextWrapper.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }

    @Deprecated
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // On the first attach the snapshot is null and passes; afterwards the wrapper's activity
        // must equal the one now attaching.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
