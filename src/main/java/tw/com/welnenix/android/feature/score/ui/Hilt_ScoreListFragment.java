/*
 * Adds dependency injection to a fragment base class. On attach it wraps the host context in a
 * wrapper tied to this fragment. It then lazily builds a FragmentComponentManager and casts that
 * manager's component to ScoreListFragment_GeneratedInjector to inject the concrete
 * ScoreListFragment. getContext and the layout inflater both return wrappers bound to this
 * fragment instead of the raw host context. The manager is created once under a lock, and the
 * wrapper and injected flag are each set once per instance, so attach must precede any non-null
 * getContext result.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ScoreListFragment extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Read from the host context only when the wrapper is first built, so it stays false and
   * getContext returns null until the first attach.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ScoreListFragment() {
  }

  Hilt_ScoreListFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeComponentContext() {
    // Runs its body once per instance; later calls keep the first wrapper and flag.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Re-attaching is accepted only when the existing wrapper resolves to this same activity; a
    // different activity fails the state check.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // When both attach overloads run for one attach, the injected flag makes the second inject do
    // nothing.
    inject();
  }

  @Override
  public Context getContext() {
    // While detached this returns null, unless the fix is disabled, in which case the wrapper
    // cached at first attach is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  public GeneratedComponentManager componentManager() {
    return lazyComponentManager();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager lazyComponentManager() {
    // Double-checked locking: the volatile read skips the lock once the manager exists, and the
    // inner check stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return lazyComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a failed injection is not retried on a later attach.
      injected = true;
      ((ScoreListFragment_GeneratedInjector) generatedComponent()).injectScoreListFragment((ScoreListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands this fragment and the superclass factory to DefaultViewModelFactories, which builds
    // the factory used by default.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
