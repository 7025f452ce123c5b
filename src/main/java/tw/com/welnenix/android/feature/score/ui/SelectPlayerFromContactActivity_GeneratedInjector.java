/*
 * Hilt entry-point interface installed in the activity component, whose implementation of
 * injectSelectPlayerFromContactActivity injects members into SelectPlayerFromContactActivity.
 */
package tw.com.welnenix.android.feature.score.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SelectPlayerFromContactActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SelectPlayerFromContactActivity_GeneratedInjector {
  void injectSelectPlayerFromContactActivity(SelectPlayerFromContactActivity selectPlayerFromContactActivity);
}
