package dagger.hilt.android.internal.lifecycle;

import androidx.lifecycle.ViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.internal.GeneratedComponent;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;

/**
 * Test helper: the Hilt view-model factory of a fragment, over the given view models, built as the
 * generated graph builds it (its constructor is package-private).
 */
public final class ViewModelFactories {
    private ViewModelFactories() {
    }

    public static DefaultViewModelFactories.InternalFactoryFactory of(Map<Class<?>, Provider<ViewModel>> viewModels) {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        for (Class<?> key : viewModels.keySet()) {
            keys.put(key, true);
        }
        return new DefaultViewModelFactories.InternalFactoryFactory(keys, new Builder(viewModels));
    }

    private static final class Builder implements ViewModelComponentBuilder {
        private final Map<Class<?>, Provider<ViewModel>> viewModels;

        Builder(Map<Class<?>, Provider<ViewModel>> viewModels) {
            this.viewModels = viewModels;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(androidx.lifecycle.SavedStateHandle handle) {
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new Component(viewModels);
        }
    }

    private static final class Component implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        private final Map<Class<?>, Provider<ViewModel>> viewModels;

        Component(Map<Class<?>, Provider<ViewModel>> viewModels) {
            this.viewModels = viewModels;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return viewModels;
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return new HashMap<>();
        }
    }
}
