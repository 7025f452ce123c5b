package app.golf.gps;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ScoreInputFragment2 that builds its component context and hands the fragment to the
 * component on the first attach.
 */
public abstract class HiltFragmentBaseC extends Fragment implements GeneratedComponentManagerHolder {

  // Holds the ContextWrapper returned by getContext().
  private ContextWrapper componentContext;

  // Used to cache FragmentComponentManager, which supplies the generated component.
  private volatile FragmentComponentManager cachedComponentManager;

  // Used to guard creating the member cachedComponentManager.
  private final Object componentLock = new Object();

  // Used to ensure inject() only runs once.
  private boolean injected = false;

  // When set, getContext() returns the wrapper even if super.getContext() is null.
  private boolean hasHiltContext;

  HiltFragmentBaseC() {
  }

  /** @see androidx.fragment.app.Fragment#onAttach(android.app.Activity) */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // A second attach is accepted only when the wrapped context still resolves to the same
    // activity, since the component built first is bound to it.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");

    // The context must exist before inject(), because the component is reached through it.
    initializeComponentContext();
    inject();
  }

  /** @see androidx.fragment.app.Fragment#onAttach(android.content.Context) */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }


  /**
   * Runs at most once; later attaches keep the first wrapper and flag.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component context, or null when there is no super context and the flag is unset.
   */
  @Override
  public Context getContext() {
    // Before attach, and after detach unless the flag is set, this returns null, matching the
    // plain Fragment behaviour.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }

    initializeComponentContext();
    return componentContext;
  }

  /**
   * Clones the <code>LayoutInflater</code> with a context from FragmentComponentManager.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated from the fragment get the component context instead of the bare activity.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Gets the default ViewModel provider Factory and wraps it with Hilt's Factory.
   */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Inject the dependencies one time for this Fragment.
   */
  protected void inject() {
    // The flag is set before the call, so a re-entrant call during it does nothing.
    if (!injected) {
      injected = true;
      ((GpsListener) generatedComponent()).onEvent((ScoreInputFragment2) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Returns the cached {@link FragmentComponentManager}, creating it on first use.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking; the volatile field makes the published manager visible to other
    // threads.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Creates a new component manager ({@link FragmentComponentManager}) for this Fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }


}
