/*
 * Base fragment that lazily builds a FragmentComponentManager, wraps the host context for the
 * component, and injects the fragment once when it attaches. Both onAttach overloads create the
 * context wrapper first and then call inject. inject casts the generated component to Injector and
 * passes this instance as a TutorialFragment. getContext and the layout inflater hand out the
 * wrapped context rather than the raw host context.
 */
package app.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class ComponentFragment extends Fragment implements GeneratedComponentManagerHolder {
   private ContextWrapper contextWrapper;
   private boolean contextReady;
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock;
   private boolean componentContextInjected;

   /**
    * Double-checked locking: the volatile field lets later calls skip the lock once the manager is
    * set. The second check inside the lock stops two threads from each creating a manager.
    */
   public final FragmentComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager((Fragment)this);
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Returns null only while detached and before contextReady is set. When the get-context fix
      // is disabled, contextReady is true, so the cached wrapper is returned even after detach.
      if (super.getContext() == null && !this.contextReady) {
         return null;
      }
      this.initializeComponentContext();
      return this.contextWrapper;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory((Fragment)this, super.getDefaultViewModelProviderFactory());
   }

   protected void inject() {
      // The flag keeps injection to at most once, even though both onAttach overloads call this
      // method.
      if (!this.componentContextInjected) {
         this.componentContextInjected = true;
         ((Injector)this.generatedComponent()).inject((TutorialFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated for this fragment get a component-aware context cloned from the host
      // inflater.
      Context context = FragmentComponentManager.createContextWrapper(layoutInflater, (Fragment)this);
      layoutInflater = layoutInflater.cloneInContext(context);
      return layoutInflater;
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper contextWrapper = this.contextWrapper;
      // Rejects a second attach to a different activity, because the cached wrapper would still
      // refer to the old one.
      Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      this.inject();
   }

   private void initializeComponentContext() {
      // The wrapper is built once and reused afterwards, so the readiness flag is also read only
      // on that first build.
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), (Fragment)this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   ComponentFragment() {
      super();
      this.componentManagerLock = new Object();
      this.componentContextInjected = false;
   }
}
