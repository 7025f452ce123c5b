package tw.com.welnenix.android.feature.team.members;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import di.TeamConnectAccountFragmentComponent;

/** Hilt component host for TeamConnectAccount fragment. */
abstract class TeamConnectAccountFragmentHiltBase extends Fragment implements
        w8.c_2 {
    private ContextWrapper contextWrapper;

    /**
     * The wrapper is built once, from the first attached context. disableGetContextFix is recorded
     * at the same moment.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = u8.f_2.b(super.getContext(), this);
            disableGetContextFix = q8.a_2.a(super.getContext());
        }
    }
    private boolean disableGetContextFix;
    private volatile u8.f_2 componentManagerCache;
    private final Object componentLock = new Object();
    private boolean injected = false;

    TeamConnectAccountFragmentHiltBase() {
    }


    protected u8.f_2 createComponentManager() {
        return new u8.f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final u8.f_2 componentManager() {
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
        // Before attach this returns null, unless the flag says to fall through and wrap anyway.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    @CallSuper
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2
                .b(this, super.getDefaultViewModelProviderFactory());
    }

    /** Deprecated {@code onAttach(Activity)} wiring. */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a retained fragment is attached again to a different activity, because the
        // wrapper would still point at the old one.
        w8.d_2.c(
                contextWrapper == null || u8.f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    /**
     * Both onAttach overloads inject. The injected flag keeps it to one injection.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((TeamConnectAccountFragmentComponent) generatedComponent()).injectTeamConnectAccountFragment((TeamConnectAccountFragment) w8.e_2.a(this));
        }
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the wrapped context, so they can reach the fragment's components.
        return inflater.cloneInContext(u8.f_2.c(inflater, this));
    }

}
