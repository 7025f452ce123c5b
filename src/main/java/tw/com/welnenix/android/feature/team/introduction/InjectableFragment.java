/*
 * Gives a fragment dependency injection through a Hilt FragmentComponentManager that is built
 * lazily and shared by every method through cachedComponentManager. When the fragment attaches, it
 * builds a ContextWrapper around the host context and then injects members once. To inject, it
 * casts the generated component to FragmentInjectorComponent and passes itself to
 * injectIntroduction as a TeamIntroductionFragment. getContext and onGetLayoutInflater hand out
 * the component-aware context instead of the plain host context, and ViewModel creation goes
 * through Hilt's default factories. super.onAttach must run before the wrapper is built, because
 * the wrapper is made from super.getContext().
 */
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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Set before the injection call, so a later call to inject does nothing; both onAttach
     * overloads call inject, and AndroidX calls the Activity overload from inside the Context one
     * when an activity hosts the fragment.
     */
    private boolean injected = false;
    /**
     * volatile lets a thread reading outside the lock in componentManager see a fully built
     * manager, which double-checked locking needs.
     */
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentManagerLock = new Object();

    private ContextWrapper componentContext;
    private boolean componentContextReady;

    /**
     * Builds the wrapper only once, so later calls keep the first wrapper. componentContextReady
     * is fixed at that moment from the Hilt flag check and is read only by getContext.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            componentContextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the manager exists, and the
     * second read inside the lock stops two racing threads from each building a manager.
     */
    public final FragmentComponentManager componentManager() {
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // The first call here creates the manager through componentManager, so inject and any
        // later caller get the same component.
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is handed to Hilt's fragment factory helper, and its
        // result is the factory this fragment's ViewModels use.
        final ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public Context getContext() {
        // Without a host context, only hand out the wrapper when componentContextReady is set.
        if (super.getContext() == null && !componentContextReady) {
            return null;
        }
        // This is reached with a null host context only when componentContextReady is true.
        // initializeComponentContext sets that flag together with a non-null wrapper, so the
        // cached wrapper is returned and none is built from null. Before the first attach, both
        // are unset and the method returns null, as a plain fragment does.
        initializeComponentContext();
        return componentContext;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        // Must come before initializeComponentContext, which wraps super.getContext(). On an
        // activity host, this call also runs the Activity overload below, which already injects,
        // so the next two calls find their work done.
        super.onAttach(context);
        // Set the Hilt ContextWrapper.
        initializeComponentContext();
        inject();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            FragmentInjectorComponent fragmentComponent =
                    (FragmentInjectorComponent) generatedComponent();
            // The explicit cast throws ClassCastException unless this instance is a
            // TeamIntroductionFragment, so only that subclass can be injected here.
            fragmentComponent.injectIntroduction((TeamIntroductionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get a Hilt wrapper around the inflater's context,
        // so injected views can reach the fragment's component.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A wrapper left from an earlier attach must belong to the same activity. Reattaching a
        // retained fragment to a new activity fails this check instead of silently keeping a
        // wrapper for the old activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
