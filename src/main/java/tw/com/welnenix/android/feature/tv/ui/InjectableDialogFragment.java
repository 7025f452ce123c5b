/*
 * Gives a dialog fragment its own Hilt fragment component. componentManager lazily creates one
 * FragmentComponentManager. getContext and onGetLayoutInflater hand out context wrappers bound to
 * this fragment. Both onAttach overloads build the context wrapper first and then run the one-time
 * member injection. ViewModels come from Hilt's fragment factory, which wraps the default factory.
 */
package tw.com.welnenix.android.feature.tv.ui;

import di.TvDialogFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableDialogFragment extends DialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
	
	/**
	 * Both onAttach overloads call inject, so this flag makes the component's injection run at
	 * most once per instance.
	 */
	private boolean injected = false;
	private final Object componentLock = new Object();
	private ContextWrapper contextWrapper;
	/**
	 * Set from the library's FragmentGetContextFix flag. When true, getContext keeps returning the
	 * wrapper after the base context has gone null.
	 */
	private boolean contextReady;
	private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerCache;

	InjectableDialogFragment() {}

	@Override
	public Context getContext() {
		// Before attach, the base context is null, so this returns null unless the flag above
		// allowed the wrapper through.
		if (super.getContext() == null && !contextReady) {
			return null;
		}

		initializeComponentContext();
		return contextWrapper;
	}

	private void initializeComponentContext() {
		// The wrapper is built once, on the first call with a base context. Later calls reuse it
		// even after a re-attach.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		// Double-checked locking: the volatile field is read without the lock, then checked again
		// inside it, so concurrent callers create only one manager.
		if (componentManagerCache == null) {
			synchronized (componentLock) {
				if (componentManagerCache == null) {
					componentManagerCache = createComponentManager();
				}
			}
		}
		return componentManagerCache;
	}

	/**
	 * Subclasses can override this to supply a different manager. componentManager calls it only
	 * once.
	 */
	protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * The unchecked cast requires this instance to be a QuestionnaireDialogFragment. Any other
	 * subclass fails with ClassCastException when it attaches.
	 */
	protected void inject() {
		if (!injected) {
			injected = true;
			((TvDialogFragmentInjector) generatedComponent()).injectTvDialogFragment((QuestionnaireDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	// inflate views with the component's context
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		return layoutInflater.cloneInContext(
			dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrappedContext = contextWrapper;
		// A wrapper that already exists must belong to the same activity. Attaching this instance
		// to a different activity fails this check.
		dagger.hilt.internal.Preconditions.checkState(
			wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments"
				+ " should not be retained."
		);
		initializeComponentContext();
		inject();
	}
}
