/*
 * Wires TeamSearchAccountFragment into Hilt. The FragmentComponentManager is created lazily behind
 * a lock and yields the component. On attach, the fragment context is wrapped in a ContextWrapper
 * bound to that component, then fields are injected only once. getContext, the cloned layout
 * inflater and the default ViewModel factory all expose component-aware forms. getContext returns
 * null until the first attach has built the wrapper.
 */
package tw.com.welnenix.android.feature.team.members;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import membersdi.TeamSearchAccountComponent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltTeamSearchAccountFragment extends Fragment
    implements GeneratedComponentManagerHolder {

  /**
   * Assigned once under componentManagerLock; the volatile keyword lets the first unlocked check
   * in componentManager() read it directly.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  // Wrapped context handed out by getContext(); created on first use.
  private ContextWrapper componentContext;

  // When set, getContext() keeps returning the wrapped context even if the fragment has no context.
  private boolean contextReady;

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Executes only on the first call, so the wrapper, and the activity it resolves to, stay
      // fixed for the fragment's lifetime.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The inner check prevents a second manager when two threads both saw null before taking
        // the lock.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * componentManager() getter.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null is returned only before any wrapper exists and while the fragment has no context. Once
    // contextReady is true, the wrapper is already set and comes back even without a fragment
    // context.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the framework default factory through Hilt's DefaultViewModelFactories for this
    // fragment's ViewModels.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A kept wrapper must resolve to the activity now attaching; a re-attach to another activity
    // fails this check.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation goes through a wrapper of the original inflater, so views created by this fragment
    // see its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first so that later onAttach calls skip injection. The cast needs the
      // concrete fragment to be a TeamSearchAccountFragment.
      injected = true;
      ((TeamSearchAccountComponent) generatedComponent())
          .injectTeamSearchAccount((TeamSearchAccountFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
