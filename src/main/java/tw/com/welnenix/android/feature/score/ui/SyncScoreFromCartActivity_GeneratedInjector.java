/*
 * Hilt entry-point interface installed in the activity component, whose implementation of
 * injectSyncScoreFromCartActivity injects members into SyncScoreFromCartActivity.
 */
package tw.com.welnenix.android.feature.score.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SyncScoreFromCartActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SyncScoreFromCartActivity_GeneratedInjector {
  void injectSyncScoreFromCartActivity(SyncScoreFromCartActivity syncScoreFromCartActivity);
}
