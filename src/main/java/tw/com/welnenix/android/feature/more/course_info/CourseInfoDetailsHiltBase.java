/*
 * Supplies dependency injection for the course info details screen, which is an expandable list
 * fragment. On attach, it builds a context wrapper tied to this fragment. It then asks the
 * fragment component to inject the fragment exactly once; that component is created lazily and at
 * most once. getContext and the layout inflater hand out this wrapper instead of the plain host
 * context, and the default ViewModel factory goes through the same component. The wrapper must
 * exist before inject runs, so both attach callbacks call initializeComponentContext first.
 */
package tw.com.welnenix.android.feature.more.course_info;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import courseinfo.CourseInfoDetailsFragment_GeneratedInjector;

import tw.com.welnenix.android.infrastructure.component.ExpandableListFragment;

/**
 * Only CourseInfoDetailsFragment may extend this, because inject casts this to that type before
 * handing it to the injector.
 */
abstract class CourseInfoDetailsHiltBase extends ExpandableListFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;

    /**
     * Holds the result of the get-context flag check; when it is true, getContext keeps returning
     * the wrapper even after the fragment's own context has become null.
     */
    private boolean componentContextReady;

    /**
     * volatile so that the unlocked first read in componentManager sees a fully built manager from
     * any thread.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

    private final Object componentManagerLock = new Object();

    /**
     * Guards inject so that a second attach does not inject the fields again.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper; later calls keep it, which onAttach(Activity)
        // relies on to compare the old host activity with the new one.
        if (this.contextWrapper == null) {
            this.contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentContextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null)
            synchronized (this.componentManagerLock) {
                if (this.componentManagerInstance == null)
                    this.componentManagerInstance = createComponentManager();
            }
        return this.componentManagerInstance;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public Context getContext() {
        // Before attach, or after detach while the flag is false, this returns null, as the plain
        // fragment would.
        if (super.getContext() == null && !this.componentContextReady)
            return null;
        initializeComponentContext();
        return this.contextWrapper;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((CourseInfoDetailsFragment_GeneratedInjector)generatedComponent()).injectCourseInfoDetailsFragment(
                    (CourseInfoDetailsFragment)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater over a wrapper lets views inflated by this fragment reach the same
        // component as the fragment.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails when a wrapper already exists for a different activity, so a fragment reattached
        // to a new host is rejected instead of keeping the old activity's component.
        dagger.hilt.internal.Preconditions.checkState((contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
