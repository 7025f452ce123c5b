/*
 * Declares one callback that receives a TournamentPostFragment2 instance to bind.
 */
package app.tournament2;

public interface TournamentPostListener {
    void bindTournamentPost(TournamentPostFragment2 fragment);
}
