/*
 * Single-method callback that passes a SelectPrizeMemberActivity to its implementer.
 */
package app.tournament2;

import tw.com.welnenix.android.feature.team.game.SelectPrizeMemberActivity;

public interface SelectPrizeMemberListener {
    void onPrizeMemberSelected(final SelectPrizeMemberActivity activity);
}
