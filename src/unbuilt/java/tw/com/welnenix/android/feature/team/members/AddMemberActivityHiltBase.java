package tw.com.welnenix.android.feature.team.members;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import di.AddMemberComponent;

/** Hilt component host for AddMember feature. */
abstract class AddMemberActivityHiltBase extends AppCompatActivity implements
        w8.c_2 {
    /**
     * Created lazily under double-checked locking. volatile makes the published manager visible to
     * other threads.
     */
    private volatile u8.a_2 componentManagerCache;
    private final Object componentLock = new Object();
    private u8.g_2 savedStateHandleHolder;

    AddMemberActivityHiltBase() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Injection runs when the context first becomes available, before the subclass onCreate
        // uses any injected field.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private boolean injected = false;

    protected u8.a_2 createComponentManager() {
        return new u8.a_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final u8.a_2 componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    @Override
    @CallSuper
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2
                .a(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag makes injection happen only once, even if the context listener fires again.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((AddMemberComponent) generatedComponent()).injectAddMemberActivity((AddMemberActivity) w8.e_2.a(this));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the default creation extras already exist.
        initSavedStateHandleHolder();
    }

    private void initSavedStateHandleHolder() {
        if (getApplication() instanceof w8.b_2) {
            savedStateHandleHolder = componentManager().b();
            if (savedStateHandleHolder.b()) {
                savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a w8.b_2, so nothing is released in that case.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.a();
        }
    }
}
