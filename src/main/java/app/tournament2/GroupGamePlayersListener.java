/*
 * Declares one callback that receives a GroupGamePlayersFragment instance to bind.
 */
package app.tournament2;

public interface GroupGamePlayersListener {
    void bindGroupGamePlayers(GroupGamePlayersFragment fragment);
}
