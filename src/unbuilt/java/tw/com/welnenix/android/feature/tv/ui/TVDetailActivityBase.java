package tw.com.welnenix.android.feature.tv.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import tvinjection.TVDetailActivityComponent;

/**
 * Activity base that injects dependencies once a context becomes available and manages the
 * saved-state holder.
 */
@SuppressWarnings("deprecation")
abstract class TVDetailActivityBase extends AppCompatActivity implements w8.c_2 {

    /**
     * Injection is registered from the constructor, so it runs before onCreate in subclasses.
     */
    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                inject();
            }
        });
    }

    TVDetailActivityBase() {
        _initHiltInternal();
    }

    private u8.g_2 savedStateHolder;

    private volatile u8.a_2 componentManagerField;

    private final Object componentLock = new Object();


    /**
     * Skipped when the application does not implement w8.b_2, in which case savedStateHolder stays
     * null.
     */
    private void initSavedStateHandleHolder() {
        if (getApplication() instanceof w8.b_2) {
            savedStateHolder = this.componentManager().b();
            if (savedStateHolder.b()) {
                savedStateHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Double-checked locking creates exactly one manager, and the volatile field publishes it
     * safely.
     */
    public final u8.a_2 componentManager() {
        if (componentManagerField == null) {
            synchronized (componentLock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    protected u8.a_2 createComponentManager() {
        return new u8.a_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t8.a_2.a(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    private boolean injected = false;

    /**
     * The flag guards against the listener firing more than once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((TVDetailActivityComponent) generatedComponent()).inject((TVDetailActivity) w8.e_2.a(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the default creation extras are available.
        initSavedStateHandleHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initSavedStateHandleHolder skipped setup.
        if (savedStateHolder != null) {
            savedStateHolder.a();
        }
    }

}
