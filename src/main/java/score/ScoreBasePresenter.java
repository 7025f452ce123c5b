/*
 * Abstract Hilt view-model component that also provides the entry point for obtaining view-model
 * factories.
 */
package score;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ScoreBasePresenter implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
