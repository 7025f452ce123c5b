/*
 * Hilt entry-point interface installed in the fragment component, whose implementation of
 * injectSyncScoreFromCartFragment injects members into SyncScoreFromCartFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SyncScoreFromCartFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SyncScoreFromCartFragment_GeneratedInjector {
  void injectSyncScoreFromCartFragment(SyncScoreFromCartFragment syncScoreFromCartFragment);
}
