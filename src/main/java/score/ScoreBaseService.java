/*
 * Abstract Hilt component for views hosted inside fragments, adding no members.
 */
package score;

import dagger.hilt.android.components.ViewWithFragmentComponent;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ScoreBaseService implements ViewWithFragmentComponent,
        GeneratedComponent {
}
