/*
 * Gives the course info list fragment its injected fields. The first attach wraps the host context
 * around this fragment and then injects through a fragment component. componentManager creates
 * that component on first demand under a lock and reuses it afterwards. Later calls to getContext
 * return the wrapper, and the layout inflater is cloned over it, so inflated views and ViewModels
 * from the default factory see the same component. Injection runs at most once per instance,
 * guarded by the injected flag.
 */
package tw.com.welnenix.android.feature.more.course_info;

import courseinfo.CourseInfoListFragment_GeneratedInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Only CourseInfoListFragment may extend this, since inject casts this to that class.
 */
abstract class CourseInfoListHiltBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;

    /**
     * True only when the flag check at wrapper creation said so; it then lets getContext return
     * the wrapper after the fragment's own context is gone.
     */
    private boolean componentContextReady;

    /**
     * volatile because componentManager reads it without the lock first.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

    private final Object componentManagerLock = new Object();

    /**
     * Set before the injector runs, so a repeated attach skips injection.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Builds the wrapper once from whatever context the fragment has at that moment; later
        // calls are no-ops.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            componentContextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Checked once without the lock and again inside it, so two threads racing here still
        // create only one manager.
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Protected so a subclass can supply its own manager; componentManager calls it at most once
     * per instance.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before attach, or after detach unless the flag was set; otherwise it
        // returns the wrapper, creating it if needed.
        if (super.getContext() == null && !componentContextReady) {
            return null;
        } else {
            initializeComponentContext();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component object must implement the list fragment's injector interface for this
            // cast to succeed.
            CourseInfoListFragment_GeneratedInjector injector = (CourseInfoListFragment_GeneratedInjector) generatedComponent();
            CourseInfoListFragment fragment = dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.injectCourseInfoListFragment(fragment);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        Context componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, CourseInfoListHiltBase.this);
        return inflater.cloneInContext(componentContext);

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper contextWrapper = this.contextWrapper;
        boolean sameActivity;
        // Passes on the first attach (no wrapper yet) or when the wrapper's activity is this same
        // activity; a different activity means the fragment outlived its host.
        if (contextWrapper != null
                && dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        } else {
            sameActivity = true;
        }

        dagger.hilt.internal.Preconditions.checkState(
                sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );

        // Runs after the check so that the existing wrapper is compared before anything else; once
        // the wrapper is set, this call changes nothing.
        this.initializeComponentContext();

        this.inject();
    }
}
