/*
 * Supplies Hilt injection for a Fragment subclass that must be a SyncScoreFromCartFragment. On
 * attach it wraps the host context around a lazily created FragmentComponentManager and then
 * injects once through that manager's component. getContext and onGetLayoutInflater return that
 * wrapper, so code using the fragment's context or inflater sees the component, and the default
 * view model factory is wrapped in the same way. The first attach fixes which activity the
 * fragment belongs to, and a later attach to a different activity fails.
 */
package tw.com.welnenix.android.feature.score.ui;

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

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SyncScoreFromCartFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Wrapper around the host context, built on the first attach and then reused; null before
     * that.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    /**
     * Read once, at the same time as the wrapper is built; until then it is false, so getContext
     * returns null while the fragment is unattached.
     */
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injector runs, so when both onAttach overloads run during one attach, the
     * second does not inject again.
     */
    private boolean injected = false;

    Hilt_SyncScoreFromCartFragment() {
    }

    Hilt_SyncScoreFromCartFragment(int i) {
        super(i);
    }

    public GeneratedComponentManager componentManager() {
        return getComponentManager();
    }

    /**
     * Called at most once, by getComponentManager; overriding it changes which manager backs the
     * fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((SyncScoreFromCartFragment_GeneratedInjector) generatedComponent()).injectSyncScoreFromCartFragment((SyncScoreFromCartFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public Context getContext() {
        // An unattached fragment gets null unless the fix flag is set, in which case the call
        // falls through and returns the cached wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater into a wrapper bound to this fragment, so views inflated for it
        // resolve through the component context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the manager exists, and the
     * second check inside the lock stops two threads from creating two managers.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A wrapper left from an earlier attach must lead to this same activity; reattaching to a
        // different activity fails this check with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
