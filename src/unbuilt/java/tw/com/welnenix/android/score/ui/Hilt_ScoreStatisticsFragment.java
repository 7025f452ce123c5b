package tw.com.welnenix.android.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.f_2;

import pc.a_2;

import uc.b_2;
import uc.c_2;
import uc.d_2;
import uc.e_2;

/**
 * Base for ScoreStatisticsFragment that injects it on attach and gives it a component-bound
 * context.
 */
public abstract class Hilt_ScoreStatisticsFragment extends Fragment implements c_2 {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so that attaching again does not overwrite injected members.
   */
  private boolean injected = false;

  Hilt_ScoreStatisticsFragment() {
  }

  Hilt_ScoreStatisticsFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Runs at most once, because componentContext is never reset to null, so a later attach keeps
   * the first context and flag.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A fragment re-attached to a different activity would keep the old context, so this check
    // rejects it.
    d_2.c(wrappedContext == null || f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // The context must exist before inject(), since injection may read it.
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
  public Context getContext() {
    // Before attach the super context is null; return null then unless the flag read at init turns
    // that off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(f_2.c(super.onGetLayoutInflater(savedInstanceState), this));
  }

  public b_2 componentManager() {
    return lazyComponentManager();
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  /**
   * Double-checked locking; the volatile field makes the built manager visible to other threads
   * without the lock.
   */
  public final f_2 lazyComponentManager() {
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
    // The flag is set before injecting, so a nested call made during injection does nothing.
    if (!injected) {
      injected = true;
      ((ScoreStatisticsFragment_GeneratedInjector) generatedComponent()).injectScoreStatisticsFragment((ScoreStatisticsFragment) e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return sc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
