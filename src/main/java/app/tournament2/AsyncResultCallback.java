/*
 * Single-method callback that hands a TournamentEditFragment to its implementer through onResult.
 */
package app.tournament2;

public interface AsyncResultCallback {
    public void onResult(TournamentEditFragment fragment);
}
