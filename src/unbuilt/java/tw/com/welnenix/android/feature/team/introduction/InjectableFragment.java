package tw.com.welnenix.android.feature.team.introduction;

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

import app.team.FragmentInjectorComponent;

import u8.f_2;

import w8.d_2;
import w8.e_2;

/**
 * Base for the team introduction fragment: holds its component manager, swaps in a wrapped context
 * on attach, and performs injection at most once per instance.
 */
abstract class InjectableFragment extends Fragment implements w8.c_2 {
    private boolean injected = false;
    private volatile f_2 cachedComponentManager;
    private final Object componentManagerLock = new Object();

    private ContextWrapper componentContext;
    private boolean componentContextReady;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            componentContextReady = q8.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent callers get the same manager and
     * createComponentManager runs only once.
     */
    public final f_2 componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Creates the component manager that holds the Fragment component. Override this to customize
     * how the component is created.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        final ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        return t8.a_2.b(this, factory);
    }

    @Override
    public Context getContext() {
        // Without a host context, only hand out the wrapper when componentContextReady is set.
        if (super.getContext() == null && !componentContextReady) {
            return null;
        }
        // Created lazily on first use, so the wrapper is built around the host context seen at
        // that moment.
        initializeComponentContext();
        return componentContext;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set the Hilt ContextWrapper.
        initializeComponentContext();
        // Runs after the context is wrapped, so the injected component sees the wrapper rather
        // than the bare host.
        inject();
    }

    protected void inject() {
        // Guards against the two onAttach overloads each injecting; the flag is never cleared, so
        // a reattached instance is not injected again.
        if (!injected) {
            injected = true;
            FragmentInjectorComponent fragmentComponent =
                    (FragmentInjectorComponent) generatedComponent();
            // The cast fails for any subclass other than TeamIntroductionFragment.
            fragmentComponent.injectIntroduction((TeamIntroductionFragment) e_2.a(this));
        }
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapper lets views inflated by this fragment resolve the
        // component context.
        return inflater.cloneInContext(
                f_2.c(inflater, this));
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A second attach is only allowed to the same activity the existing wrapper was built
        // around; a different one fails this check.
        d_2.c(componentContext == null || f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
