package tw.com.welnenix.android.feature.gps.ui;

import gps.HoleListInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base class for {@link HoleListWalkthroughFragment} that performs Hilt injection when attached.
 */
abstract class HoleListHiltFragment extends Fragment implements w8.c_2 {

    private ContextWrapper wrappedContext;
    private boolean hasHostContext;
    private volatile u8.f_2 cachedComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeComponentContext() {
        // The wrapper and the host flag are fixed at the first call and are not rebuilt on a later
        // attach.
        if (wrappedContext == null) {
            wrappedContext = u8.f_2.b(
                    super.getContext(), this);
            hasHostContext = q8.a_2.a(super.getContext());
        }
    }

    public final u8.f_2 componentManager() {
        // Only one manager is stored: the check inside componentLock repeats the outer null test.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected u8.f_2 createComponentManager() {
        return new u8.f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Gives null when there is no base context and no host flag, so no wrapper is built from
        // null.
        if (super.getContext() == null && !hasHostContext) {
            return null;
        }
        initializeComponentContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2.b(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads reach here, and the flag limits injection to the first call.
        if (!injected) {
            injected = true;
            ((HoleListInjector) generatedComponent())
                    .inject((HoleListWalkthroughFragment) w8.e_2.a(this));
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses the wrapped context so that inflated views match getContext().
        return inflater.cloneInContext(
                u8.f_2.c(
                        inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.wrappedContext;
        // A wrapper made for another activity fails this check; the first attach passes because
        // wrappedContext is still null.
        w8.d_2.c(
                wrappedContext == null ||
                        u8.f_2.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }
}
