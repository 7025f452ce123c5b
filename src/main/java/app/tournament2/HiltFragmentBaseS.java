/*
 * Fragment base that ties a dependency component to the fragment lifecycle: the first attach
 * builds a component-aware context wrapper, then passes this fragment once to the component cast
 * as AsyncResultCallback through onResult. The lazily created component manager backs
 * generatedComponent and view-model creation. Both onAttach overloads share the wrapper and the
 * injected flag, so the fragment binds to one activity.
 */
package app.tournament2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFragmentBaseS extends Fragment implements GeneratedComponentManagerHolder {
	private ContextWrapper contextWrapper;
	/**
	 * Value of the get-context fix flag; true keeps getContext serving the wrapper after
	 * super.getContext() becomes null.
	 */
	private boolean hasParentContext;
	/**
	 * Volatile so the double-checked creation in componentManager publishes a fully built manager.
	 */
	private volatile FragmentComponentManager cachedComponentManager;
	private final Object componentLock = new Object();
	/**
	 * Shared by both onAttach overloads so onResult runs once per instance.
	 */
	private boolean injected = false;

	private void initializeComponentContext() {
		// Only the first call builds the wrapper; later calls leave it untouched.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager componentManager() {
		if (cachedComponentManager == null) {
			synchronized (componentLock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Nullable
	@Override
	public Context getContext() {
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeComponentContext();
		return contextWrapper;
	}

	@NonNull
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject() {
		if (!injected) {
			// Set before the call so repeated attaches skip it; the cast throws ClassCastException
			// if the component lacks AsyncResultCallback.
			injected = true;
			((AsyncResultCallback) generatedComponent()).onResult(UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	@NonNull
	@Override
	public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		// The clone's wrapper lets views inflated here reach the fragment's component.
		return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws IllegalStateException when the cached wrapper belongs to another activity, since
		// the wrapper is never rebuilt on reattach.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);

		initializeComponentContext();
		inject();
	}

}
