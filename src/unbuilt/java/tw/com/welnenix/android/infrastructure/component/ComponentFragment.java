package tw.com.welnenix.android.infrastructure.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import u8.f_2;

import w8.c_2;
import w8.d_2;
import w8.e_2;

/**
 * Hilt-injected base for dialog fragments.
 */
abstract class ComponentFragment
        extends SafeDialogFragment implements c_2 {
    private final Object lock = new Object();
    private ContextWrapper componentContext;
    private boolean contextFixEnabled;
    private volatile f_2 cachedComponentManager;
    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            // Created once and kept; the host context must stay the same for later attaches.
            componentContext = f_2.b(super.getContext(), this);
            contextFixEnabled = q8.a_2.a(super.getContext());
        }
    }

    /**
     * Lazily creates the component manager holding the Hilt component of this fragment.
     */
    public final f_2 componentManager() {
        // Double-checked locking; the field is volatile so other threads see a fully built
        // manager.
        if (cachedComponentManager == null) {
            synchronized (lock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Returns the generated component used for injection.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach the host context is null; it is wrapped anyway only when the fix flag was
        // set earlier.
        if (super.getContext() == null && !contextFixEnabled) {
            // No host context yet and the context fix is not enabled.
            return null;
        } else {
            initializeComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Guarded so the two onAttach overloads, which may both run, inject only once.
        if (!injected) {
            injected = true;
            RalviTraOpenListener fragmentContextWrapperEntryPoint = ((RalviTraOpenListener) generatedComponent());
            fragmentContextWrapperEntryPoint.onPickerOpened(((RalviTraDialog) e_2.a(this)));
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
        LayoutInflater inf = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the component context so they can be injected too.
        return inf.cloneInContext(f_2.c(inf, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when reattached to a different activity, since the cached context would then point
        // to the old one.
        d_2.c(
                componentContext == null
                        || f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
