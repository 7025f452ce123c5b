/*
 * Supplies Hilt injection for a fragment that is really a ContactSearchFragment. The generated
 * component, obtained through a lazily created FragmentComponentManager, is cast to
 * TeamDialogFragmentInjector and injects this object. getContext and onGetLayoutInflater both
 * expose the same Hilt context wrapper, which onAttach must build first. ViewModels come from
 * Hilt's factory, which falls back to the default one.
 */
package app.team.addmember;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base fragment for Hilt implementors.
 */
abstract class HiltBaseDialogFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder  {
  /**
   * Hilt base for ContactSearchFragment. It builds the component context lazily and injects once on
   * attach.
   */
  private boolean injected = false;

  /** Returns the component context. */
  @Override
  public android.content.Context getContext() {
    // While detached, returns null unless contextReady was set true when the wrapper was built; in
    // that case the earlier wrapper is still returned.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }


  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory receives the superclass factory as its fallback, so ViewModels outside Hilt
    // still resolve.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The volatile field and the inner null check under componentLock ensure concurrent callers
   * share one manager. Subclasses may override createComponentManager to supply a different
   * manager.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

    protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentLock = new Object();

  /**
   * The wrapper is made only on the first call. Later hosts reuse it, which is why
   * onAttach(Activity) checks the activity it was built for.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private ContextWrapper componentContext;

  // Set from the base context when the component context is created.
  private boolean contextReady;

  /**
   * The injected flag is set before the cast. If generatedComponent is not a
   * TeamDialogFragmentInjector, or this is not a ContactSearchFragment, the call throws and
   * injection is not retried.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TeamDialogFragmentInjector) generatedComponent())
          .injectTeamDialogFragment((ContactSearchFragment) UnsafeCasts.unsafeCast(this));

    }
  }

  @Override
  public void onAttach(android.content.Context context) {
    // The superclass call may already run onAttach(Activity), which injects. The two calls after
    // it are then no-ops.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Always returns a cloned LayoutInflater in the fragment's component context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Each call clones the inflater into a wrapper bound to this fragment, so views it inflates
    // see the component context.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Fails with an IllegalStateException if a previously built wrapper resolves to a different
    // activity than the one now attaching.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");

    initializeComponentContext();
    inject();
  }
}
