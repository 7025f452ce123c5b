package tw.com.welnenix.android.infrastructure.app;

import score.AppListener;

import android.app.Application;

abstract class BaseApplication extends Application implements w8.c_2 {
  private boolean injected = false;

  /**
   * The component is built lazily, the first time it is requested.
   */
  private final u8.d_2 componentManager =
    new u8.d_2(new u8.e_2() {
      @Override
      public Object get() {
        return AppComponent.builder()
          .applicationContextModule(new v8.a_2(BaseApplication.this))
          .build();
      }
    });

  public final u8.d_2 getComponentManagerHolder() {
    return componentManager;
  }

  protected void injectMembers() {
    if (!injected) {
      injected = true;
      ((AppListener) generatedComponent()).onAppReady((WelnenixApp) w8.e_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManagerHolder().generatedComponent();
  }

  /**
   * Injection happens before super.onCreate, so members are ready by the time subclass startup
   * code runs after its own super call.
   */
  @Override
  public void onCreate() {
    injectMembers();
    super.onCreate();
  }
}
