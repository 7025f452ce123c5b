/*
 * Sets up Dagger Hilt for VideoPlayerFragment. Attaching wraps the host context once, then injects
 * the fragment a single time via VideoPlayerFragmentComponent. That component comes from a
 * component manager created on first use under a lock. getContext returns that wrapper, each
 * layout inflater is cloned into a new wrapper, and the ViewModel factory is Hilt's, built over
 * the fragment's default factory.
 */
package tw.com.welnenix.android.feature.tv.ui;

import tvinjection.VideoPlayerFragmentComponent;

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

public abstract class VideoPlayerFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    /**
     * Read once from Hilt's flag check alongside the wrapper; when true, getContext keeps
     * returning the wrapper after detach.
     */
    private boolean contextFlag;

    /**
     * Volatile, so the lock-free first check in componentManager sees only a fully constructed
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerField;

    private final Object componentLock = new Object();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    VideoPlayerFragmentBase() {}

    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    // The inner check under componentLock keeps it to one manager even if several
                    // threads saw null outside the lock.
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
        // While detached this returns null unless the flag is set, and the flag is only ever set
        // after a wrapper exists.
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
            // Marked before calling the component, so later attaches skip injection.
            injected = true;
            ((VideoPlayerFragmentComponent) generatedComponent()).inject((VideoPlayerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        // super.onAttach runs first so the host context exists when the wrapper is built below.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Builds a new wrapper for each inflater rather than using contextWrapper.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }

    @Deprecated
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A local copy taken before initialization, so a first attach passes the check and a later
        // one must come from the same activity.
        final ContextWrapper wrapper = contextWrapper;
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
