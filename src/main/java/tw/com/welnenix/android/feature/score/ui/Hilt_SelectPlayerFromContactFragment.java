/*
 * Gives the contact player-selection fragment a Hilt fragment component and injects its fields on
 * attach. Both onAttach overloads wrap the host context once in a component-aware ContextWrapper
 * and then call inject(), which casts the lazily built component to
 * SelectPlayerFromContactFragment_GeneratedInjector behind a one-shot flag. getContext and the
 * layout inflater expose that wrapper rather than the raw host context, and the default view-model
 * factory is wrapped so Hilt view models can be created.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

abstract class Hilt_SelectPlayerFromContactFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created once per fragment instance and reused on later attaches; never reset on detach.
   */
  private ContextWrapper componentContext;

  /**
   * Captured alongside componentContext from the first attached context; later attaches do not
   * change it.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Both calls read super.getContext(), the raw host context, because this class's own
      // getContext returns the wrapper.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
    
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() { 
    return componentManager_2().generatedComponent();
  }

  @Override
  public GeneratedComponentManager<Object> componentManager() { 
    return componentManager_2();
  }

  public final FragmentComponentManager componentManager_2() { 
    // Double-checked locking on the volatile field, so concurrent callers still end up with a
    // single manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  Hilt_SelectPlayerFromContactFragment() {
  }

  Hilt_SelectPlayerFromContactFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The wrapper is read before initializeComponentContext, so the check compares the activity
    // from an earlier attach with the one just passed, and fails if they differ.
    ContextWrapper wrappedActivity = componentContext;
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained."); 

    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // When super.onAttach(context) has already routed through onAttach(Activity), both calls here
    // do nothing because the wrapper exists and the injected flag is set.
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      
      ((SelectPlayerFromContactFragment_GeneratedInjector) generatedComponent()).injectSelectPlayerFromContactFragment(UnsafeCasts.<SelectPlayerFromContactFragment>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Detached with the fix enabled: returns null as a plain Fragment would; with the fix
    // disabled, falls through and returns the kept wrapper.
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

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone get the component-aware wrapper as their context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
