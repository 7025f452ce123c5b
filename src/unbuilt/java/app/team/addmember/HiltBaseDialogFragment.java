package app.team.addmember;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import q8.a_2;

import u8.f_2;

import w8.d_2;
import w8.e_2;

/**
 * The base fragment for Hilt implementors.
 */
abstract class HiltBaseDialogFragment extends Fragment implements w8.c_2  {
  /**
   * Hilt base for TeamDialogFragment. It builds the component context lazily and injects once on
   * attach.
   */
  private boolean injected = false;

  /** Returns the component context. */
  @Override
  public android.content.Context getContext() {
    // Returns null only before any base context exists and before contextReady has been set.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }


  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return t8.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Double-checked locking. The volatile field lets other threads see a fully built manager.
   */
  public final f_2 componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

    protected f_2 createComponentManager() {
    return new f_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private volatile f_2 componentManagerInstance;

  private final Object componentLock = new Object();

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Built once and reused. contextReady is read from the same base context.
      componentContext = f_2.b(super.getContext(), this);
      contextReady = a_2.a(super.getContext());
    }
  }

  private ContextWrapper componentContext;

  // Set from the base context when the component context is created.
  private boolean contextReady;

  protected void inject() {
    // Both onAttach overloads call this, and the flag limits injection to the first call.
    if (!injected) {
      injected = true;
      ((TeamDialogFragmentInjector) generatedComponent())
          .injectTeamDialogFragment((TeamDialogFragment) e_2.a(this));

    }
  }

  @Override
  public void onAttach(android.content.Context context) {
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
    // Cloned so that views inflated by this fragment receive the component context.
    return inflater.cloneInContext(
        f_2.c(inflater, this));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The check passes on first attach, while no component context exists yet.
    d_2.c(
        wrappedContext == null || f_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");

    initializeComponentContext();
    inject();
  }
}
