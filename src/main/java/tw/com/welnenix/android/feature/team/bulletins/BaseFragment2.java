package tw.com.welnenix.android.feature.team.bulletins;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The base BulletinCommentsFragment extends: the part of the Hilt bases that the comment screens
 * (post detail, tournament post) share. It holds the fragment's component and its view-model
 * factory; each screen's own base wraps the context and injects its fields in inject().
 */
abstract class BaseFragment2 extends Fragment implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: once the manager is set, the volatile read skips the lock, and
        // the lock keeps creation to a single manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        // This is final, so every subclass resolves the same single component.
        return componentManager().generatedComponent();
    }

    /** Fills the screen's injected fields; the screens' Hilt bases do it once, on attach. */
    protected void inject() {
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory receives the default factory as its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
