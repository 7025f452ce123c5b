/*
 * Lets the vote option players fragment take part in Hilt injection while holding its own
 * component manager. componentManager lazily creates that manager, generatedComponent reads the
 * component from it, and inject uses that component to fill the fragment once. Either onAttach
 * overload builds a context wrapper tied to the fragment before injecting, and getContext and
 * onGetLayoutInflater return that wrapper. The default ViewModel factory is wrapped by Hilt's
 * fragment factory.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import di.TeamTournamentDataSource;

import dagger.hilt.android.flags.FragmentGetContextFix;

abstract class InjectableVoteOptionPlayersFragment extends Fragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    // Generated component holder and context wrapper
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager manager;
    /**
     * Monitor used only while creating the manager; because the manager field is volatile, readers
     * can skip the lock once it is set.
     */
    private final Object lock = new Object();
    private ContextWrapper componentContext;
    private boolean hasGeneratedContext;

    /**
     * Gets the component instance if it already exists, or creates it if not.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked: the unlocked check is the fast path, and the second check inside the
        // lock stops two threads that both saw null from creating two managers.
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }


    /**
     * Subclasses can override this to supply a different manager; componentManager calls it at
     * most once per fragment.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasGeneratedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null while no host context exists, unless the flag read when the wrapper was
        // first built says to keep returning the wrapper.
        if (super.getContext() == null && !hasGeneratedContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public  ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The fragment's own default factory is kept as the delegate for ViewModels that Hilt does
        // not provide.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    private boolean injected = false;

    protected void inject() {
        // Guards against the second onAttach overload injecting again during the same attach.
        if (!injected) {
            injected = true;
            ((TeamTournamentDataSource) generatedComponent()).injectVoteOptionPlayersFragment(
                    (VoteOptionPlayersFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseLayoutInflater.cloneInContext(
                dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapper created earlier must belong to the same activity
        dagger.hilt.internal.Preconditions.checkState(
                componentContext == null
                        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

}
