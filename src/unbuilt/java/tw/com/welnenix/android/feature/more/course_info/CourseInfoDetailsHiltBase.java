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
 * Base for the details fragment: supplies its dependency component, a wrapped context and a view
 * model factory, and runs field injection once on attach.
 */
abstract class CourseInfoDetailsHiltBase extends ExpandableListFragment implements w8.c_2 {

    private ContextWrapper contextWrapper;

    private boolean componentContextReady;

    private volatile u8.f_2 componentManagerInstance;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = u8.f_2.b(super.getContext(), this);
            this.componentContextReady = q8.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent callers all get the same single
     * component manager.
     */
    public final u8.f_2 componentManager() {
        if (this.componentManagerInstance == null)
            synchronized (this.componentManagerLock) {
                if (this.componentManagerInstance == null)
                    this.componentManagerInstance = createComponentManager();
            }
        return this.componentManagerInstance;
    }

    protected u8.f_2 createComponentManager() {
        return new u8.f_2(this);
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public Context getContext() {
        // Before attach the fragment has no context; null is returned unless the component context
        // was already marked ready.
        if (super.getContext() == null && !this.componentContextReady)
            return null;
        initializeComponentContext();
        return this.contextWrapper;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag stops a second injection when both onAttach overloads run for one attach.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((CourseInfoDetailsFragment_GeneratedInjector)generatedComponent()).injectCourseInfoDetailsFragment(
                    (CourseInfoDetailsFragment)w8.e_2.a(this));
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto the component context so views inflated here see the same
        // injected context.
        return layoutInflater.cloneInContext(u8.f_2.c(layoutInflater, this));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The fails-unless check allows a first attach, or a reattach to the activity the wrapper
        // was built on; any other activity trips it.
        w8.d_2.c((contextWrapper == null || u8.f_2.d(contextWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
