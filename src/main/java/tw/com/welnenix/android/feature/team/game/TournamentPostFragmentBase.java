/*
 * Adds component wiring to a bulletin-comments fragment. Either onAttach overload builds the
 * component context wrapper once and then injects the fragment only once through the generated
 * component. getContext and the layout inflater both hand out wrapped contexts, so lookups from
 * the fragment and from its inflated views go through the component. The injected flag and the
 * cached wrapper make repeated attaches harmless.
 */
package tw.com.welnenix.android.feature.team.game;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import app.tournament2.TournamentPostFragmentInjector;
import tw.com.welnenix.android.feature.team.bulletins.BulletinCommentsFragment;

abstract class TournamentPostFragmentBase extends BulletinCommentsFragment {
    private ContextWrapper componentContextWrapper;
    private boolean disableGetContextFix;
    /**
     * Set before injecting, so that the other onAttach overload, which also calls inject, does
     * nothing.
     */
    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((TournamentPostFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((TournamentPostFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // Before attach there is no context, unless the get-context fix is disabled
    @Override
    public Context getContext() {
        // disableGetContextFix stays false until initializeComponentContext runs, so a call before
        // the first attach returns null. Once super has a context, the wrapper is built if needed
        // and returned.
        return super.getContext() == null && !this.disableGetContextFix?null:this.getComponentContext();
    }

    private Context getComponentContext() {
        this.initializeComponentContext();
        return this.componentContextWrapper;
    }

    private void initializeComponentContext() {
        // Runs only once. Later calls keep the first wrapper and flag, even if the host context is
        // different.
        if(this.componentContextWrapper == null) {
            this.componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a wrapped context makes views inflated by this fragment see the component
        // context, not the bare host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContextWrapper;
        // A second attach must be to the same activity the existing wrapper was built on.
        // Otherwise the check fails, because the cached wrapper would point at the old activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }
}
