/*
 * Makes the post detail fragment take part in Hilt injection. Whichever onAttach overload runs
 * first builds a context wrapper tied to this fragment and injects the fragment once. After that,
 * getContext and onGetLayoutInflater hand out that wrapper instead of the host context. The fields
 * componentContext, hasGeneratedContext and injected carry this state through the lifecycle.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import di.PostDetailFragmentInjector;

import dagger.hilt.android.flags.FragmentGetContextFix;

abstract class InjectablePostDetailFragment extends BulletinCommentsFragment {

    private ContextWrapper componentContext;

    /**
     * Builds the wrapper only once; the flag is read from the host context at that moment and
     * decides how getContext behaves later.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasGeneratedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach, or after detach while the flag is false, null is returned rather than
        // building a wrapper on a null base context.
        if (super.getContext() == null && !hasGeneratedContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private boolean hasGeneratedContext;

    private boolean injected = false;

    @Override
    protected void inject() {
        // Both onAttach overloads call this, and one attach can run both, so the flag keeps
        // injection to a single pass.
        if (!injected) {
            injected = true;
            ((PostDetailFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPostDetailFragment(
                    (PostDetailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
        // Cloning the inflater into a wrapper lets views inflated for this fragment see the
        // fragment's context rather than the bare activity context.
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
