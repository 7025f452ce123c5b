/*
 * Single-method callback that hands an AwardEditFragment to its implementer through
 * onFragmentBound.
 */
package app.tournament2;

public interface AwardFragmentCallback {
    public void onFragmentBound(AwardEditFragment fragment);
}
