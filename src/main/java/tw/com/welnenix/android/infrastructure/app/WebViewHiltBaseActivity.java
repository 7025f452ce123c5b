/*
 * Base activity that wires a Hilt activity component into AppCompatActivity by hand. The
 * constructor registers a context-available listener, which fires inside super.onCreate; inject
 * then passes this activity to the generated component, cast to WebViewListener, through
 * onWebViewReady. componentManager lazily creates one ActivityComponentManager, which
 * generatedComponent, the saved-state setup and injection all use. onCreate takes the component's
 * SavedStateHandleHolder after super.onCreate, and onDestroy clears it. View models are obtained
 * through Hilt's activity factory wrapped around the default one.
 */
package tw.com.welnenix.android.infrastructure.app;

import score.WebViewListener;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * WebViewActivity的Hilt基类
 * 提供依赖注入功能
 */
public abstract class WebViewHiltBaseActivity extends AppCompatActivity
    implements GeneratedComponentManagerHolder {

  // -------------------------------------------------------------------------
  // 构造函数：注册依赖注入初始化监听器
  // -------------------------------------------------------------------------
  WebViewHiltBaseActivity() {
    super();
    // Registered in the constructor so it is already in place when onCreate dispatches context
    // availability; later registration would miss it.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // -------------------------------------------------------------------------
  // Hilt依赖注入管理器相关
  // -------------------------------------------------------------------------
  private volatile ActivityComponentManager cachedComponentManager;
  /**
   * Serializes only the first creation of the manager; the volatile field publishes the instance
   * to other threads.
   */
  private final Object lock = new Object();

  @Override
  public final Object generatedComponent() {
    // Each call goes through componentManager, so the component is created on first use.
    return componentManager().generatedComponent();
  }

  /**
   * 创建Hilt依赖注入管理器
   * 
   * @return 依赖注入管理器实例
   */
  protected ActivityComponentManager createComponentManager() {
    // Invoked at most once per instance, under the lock in componentManager; subclasses may return
    // a different manager.
    return new ActivityComponentManager(this);
  }

  /** 使用双重检查锁定，只创建一次依赖注入管理器 */
  public final ActivityComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (lock) {
        // Rechecked inside the lock so two racing threads do not both create a manager.
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  // -------------------------------------------------------------------------
  // ViewModel和SavedState相关
  // -------------------------------------------------------------------------
  private SavedStateHandleHolder savedStateHandleHolder;

  private void initSavedStateHandleHolder() {
    // Without a generated-component application the holder stays null, and the clear in onDestroy
    // is skipped.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Creation extras are handed only to a holder that has none left (after a recreation).
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
    // The framework default factory is passed to Hilt's activity factory as its delegate.
    return DefaultViewModelFactories.getActivityFactory(this, defaultFactory);
  }

  // -------------------------------------------------------------------------
  // 依赖注入相关
  // -------------------------------------------------------------------------
  private boolean injected = false;

  /**
   * 依赖注入方法
   * 确保只执行一次依赖注入
   */
  protected void inject() {
    // Because injected is never reset, later context-available callbacks do nothing.
    if (!injected) {
      // Marked before the call, so any nested inject returns immediately. The component must
      // implement WebViewListener and this activity must be a WebViewActivity, or a
      // ClassCastException follows.
      injected = true;
      ((WebViewListener) generatedComponent()).onWebViewReady((WebViewActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  // -------------------------------------------------------------------------
  // 生命周期方法重写
  // -------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Placed after super.onCreate, where injection has already taken place.
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the application does not implement GeneratedComponentManager.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
