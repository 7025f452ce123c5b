/*
 * Abstract Hilt view-level component that also exposes the scorecard-editing and scorecard-showing
 * injection interfaces.
 */
package score;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ScoreBaseMixin implements ViewComponent,
        GeneratedComponent, tw.com.welnenix.android.infrastructure.component.ScorecardEditingListener,
        tw.com.welnenix.android.infrastructure.component.ShowingScorecardInjector {
}
