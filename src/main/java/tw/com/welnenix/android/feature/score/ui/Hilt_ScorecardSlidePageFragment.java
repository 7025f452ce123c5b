/*
 * Connects a fragment subclass to Hilt dependency injection. On attach it wraps the host context
 * in a component context, lazily builds one FragmentComponentManager, and injects the subclass
 * once. inject() casts the component returned by generatedComponent() to the
 * ScorecardSlidePageFragment injector and passes this fragment to it. getContext() and
 * onGetLayoutInflater() hand out wrapped contexts, so lookups and inflated views reach the
 * fragment's component. The default ViewModel factory is routed through Hilt's fragment factory.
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

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class Hilt_ScorecardSlidePageFragment extends Fragment implements GeneratedComponentManagerHolder {

  /**
   * Wrapper around the host context, built once by initializeComponentContext and then returned by
   * getContext for as long as the fragment keeps it.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked null check in componentManagerInstance sees a manager that another
   * thread has fully published.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Read from the host context in the same step that builds componentContext. When true,
   * getContext keeps returning the wrapper even after super.getContext() has become null.
   */
  private boolean disableGetContextFix;

  /**
   * Wraps the host context once, so that {@link #getContext()} returns the same component
   * context before and after {@link #onAttach(Context)}.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.componentContext;
    // A second attach to a different activity is rejected, because the existing wrapper and the
    // injected members still point at the first one.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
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
    // Each call wraps the inflater's context anew, separately from componentContext, so inflated
    // views can reach this fragment's component.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null. Null is then returned unless the flag is set, so by
    // default callers never get the old wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Returns the component manager of this fragment, creating it on first use.
   */
  public GeneratedComponentManager componentManager() {
    return componentManagerInstance();
  }

  /**
   * Creates a new component manager for this fragment. This method will only be called once.
   * Subclasses override this method to provide a custom component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManagerInstance() {
    // Double-checked locking: createComponentManager runs at most once, even when several threads
    // ask for the manager at the same time.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a later onAttach call on the same instance does not inject the
      // members a second time.
      injected = true;
      ((ScorecardSlidePageFragment_GeneratedInjector) generatedComponent())
              .injectScorecardSlidePageFragment((ScorecardSlidePageFragment) UnsafeCasts.unsafeCast(this));
    }
  }

    @Override
    public final Object generatedComponent() {
        return componentManagerInstance().generatedComponent();
    }

  Hilt_ScorecardSlidePageFragment() {
    super();
  }

  Hilt_ScorecardSlidePageFragment(int contentLayoutId) {
    super(contentLayoutId);
  }
}
