package tw.com.welnenix.android.feature.more.ui;

import aa.MoreComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import u8.f_2;

import w8.e_2;

/**
 * Hilt base class for MoreFragment; it wraps the context, builds the component once and injects on
 * first attach.
 */
abstract class MoreHiltFragment extends Fragment implements w8.c_2 {
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private boolean injected = false;

    /**
     * The wrapper is made once per instance; contextReady records whether the base context was
     * usable then.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper =
                    f_2.b(super.getContext(),/* Fragment=*/ this);
            contextReady = q8.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent callers build the component
     * manager only once.
     */
    public final f_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // The wrapper is still returned after detach if the context was ready at attach time.
        if (super.getContext() == null && !contextReady) {
            return null;
        }

        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag makes injection happen once even though both onAttach overloads call this method.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((MoreComponent) this.generatedComponent()).injectFragment(
                    (MoreFragment) e_2.a(this));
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
        return inflater.cloneInContext(
                f_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // A fragment re-attached to a different Activity fails this check, because the wrapper
        // holds the first Activity.
        w8.d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initializeComponentContext();
        inject();
    }
}
