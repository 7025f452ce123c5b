/*
 * Single-method callback that passes an EditGroupActivity to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.EditGroupActivity;

public interface EditGroupListener {
    void onEditGroup(final EditGroupActivity activity);
}
