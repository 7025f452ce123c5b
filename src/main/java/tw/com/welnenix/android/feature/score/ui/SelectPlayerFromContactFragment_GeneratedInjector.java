/*
 * Hilt entry-point interface installed in the fragment component, whose implementation of
 * injectSelectPlayerFromContactFragment injects members such as scoreGateway into
 * SelectPlayerFromContactFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SelectPlayerFromContactFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SelectPlayerFromContactFragment_GeneratedInjector {
  void injectSelectPlayerFromContactFragment(SelectPlayerFromContactFragment selectPlayerFromContactFragment);
}
