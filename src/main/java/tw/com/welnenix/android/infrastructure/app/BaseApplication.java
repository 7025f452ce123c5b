/*
 * Application base class that owns a Hilt ApplicationComponentManager. Its supplier builds
 * AppComponent with this application as the context module. onCreate hands the application once to
 * the component's onAppReady and only then runs the platform onCreate.
 */
package tw.com.welnenix.android.infrastructure.app;

import score.AppListener;

import android.app.Application;

abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The manager asks this supplier for the component, and the supplier builds it with this
   * application as its context.
   */
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
    new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
      @Override
      public Object get() {
        return AppComponent.builder()
          .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this))
          .build();
      }
    });

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }

  protected void injectMembers() {
    if (!injected) {
      injected = true;
      ((AppListener) generatedComponent()).onAppReady((WelnenixApp) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so a subclass onCreate that calls super first sees the
    // injected state.
    injectMembers();
    super.onCreate();
  }
}
