/*
 * Layers Hilt context wrapping and a one-time member injection for VideoPlayerFragment3 over
 * VideoPlayerFragment. On attach it wraps the host context once. inject then fetches the holder's
 * component, casts it to VideoPlayer3Component and injects this fragment as VideoPlayerFragment3.
 * getContext and onGetLayoutInflater hand out wrapped contexts.
 */
package tw.com.welnenix.android.feature.tv.ui;

import tvinjection.VideoPlayer3Component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This has its own wrapper and flag. The component comes from the object returned by
 * UnsafeCasts.unsafeCast(this) rather than from a manager of its own.
 */
public abstract class Video3DFragmentBase extends VideoPlayerFragment {
    private ContextWrapper contextWrapper;

    /**
     * Captured once beside the wrapper; true keeps getContext returning the wrapper after detach.
     */
    private boolean contextFlag;

    private void initializeComponentContext() {
        if (contextWrapper == null) {
            // The wrapper and the flag are created together on the first call only; later attaches
            // keep them.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // With the flag false and no host, this returns null; the flag is true only after a
        // wrapper was made, so the fall-through never builds one from a null context.
        if (super.getContext() == null && !contextFlag){
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            // injected is flipped before the cast chain runs, so this instance is injected once.
            injected = true;
            ((VideoPlayer3Component) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((VideoPlayerFragment3) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into a new wrapper around the inflater's own context on each call.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }

    @Deprecated
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Snapshot of any earlier wrapper: null on the first attach, otherwise its activity must
        // match the new one.
        final ContextWrapper wrapper = contextWrapper;
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
