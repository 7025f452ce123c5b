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

import u8.f_2;

import w8.c_2;
import w8.d_2;
import w8.e_2;

/**
 * Base fragment that injects through SelectFragmentInjector exactly once.
 */
abstract class HiltFragmentBaseN extends Fragment implements c_2 {
	private ContextWrapper contextWrapper;
	private boolean hasParentContext;
	private volatile f_2 cachedComponentManager;
	private final Object componentLock = new Object();
	private boolean injected = false;

	private void initializeComponentContext() {
		if (contextWrapper == null) {
			contextWrapper = f_2.b(super.getContext(), this);
			hasParentContext = q8.a_2.a(super.getContext());
		}
	}

	public final f_2 componentManager() {
		// Double-checked locking on a volatile field creates the manager at most once.
		if (cachedComponentManager == null) {
			synchronized (componentLock) {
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

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Nullable
	@Override
	public Context getContext() {
		// Returns null with no host or parent context. Otherwise it returns the lazily built
		// wrapper.
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeComponentContext();
		return contextWrapper;
	}

	@NonNull
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return t8.a_2.b(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject() {
		// Guards against injecting twice when both onAttach overloads are called.
		if (!injected) {
			injected = true;
			((SelectFragmentInjector) generatedComponent()).inject(e_2.a(this));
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
		return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Rejects a reattach to an activity other than the one the wrapper holds.
		d_2.c(
				contextWrapper == null || f_2.d(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);

		initializeComponentContext();
		inject();
	}

}
