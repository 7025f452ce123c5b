/*
 * Makes a plain fragment its own component holder. componentManager lazily creates one
 * FragmentComponentManager, generatedComponent exposes that manager's component, and inject hands
 * the fragment to attachManagementFragment on that component. Attach builds the context wrapper
 * before injecting. getContext and the inflater return wrapped contexts, and the default view
 * model factory is routed through the component. A subclass can override createComponentManager to
 * supply a different manager.
 */
package tw.com.welnenix.android.feature.team.handicap;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import app.handicap.HandicapFragmentListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class TeamHandicapManagementFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean componentCreated = false;
    /**
     * Volatile so that the unlocked first null check in componentManager sees a fully published
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object layoutInflaterContextWrapperLock = new Object();
    private boolean injected = false;

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        if(this.componentManager == null) {
            synchronized(this.layoutInflaterContextWrapperLock) {
                // Second null test inside the lock stops two threads that both saw null from each
                // creating a manager.
                if(this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected void inject() {
        if (!injected) {
            // Flag is set first, so the call from the second onAttach overload is skipped and
            // attachManagementFragment runs at most once per instance.
            injected = true;
            ((HandicapFragmentListener)generatedComponent()).attachManagementFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory, so view models requested by this fragment are
        // created through the component-aware factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Before attach there is no context, unless the get-context fix is disabled
    @Override
    public Context getContext() {
        // componentCreated holds the fix-disabled flag read in initializeComponentContext. While
        // it is false and super has no context, null is returned; otherwise the wrapper is created
        // if absent and returned.
        return super.getContext() == null && !this.componentCreated?null:this.getComponentContext();
    }

    private Context getComponentContext() {
        this.initializeComponentContext();
        return this.contextWrapper;
    }

    private void initializeComponentContext() {
        if(this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the same host context the wrapper was built on, and only on
            // the first initialization.
            this.componentCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with this clone resolve dependencies through the fragment's component
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Rejects reattaching to a different activity than the one the cached wrapper holds, since
        // that wrapper would never be rebuilt.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }
}
