/*
 * Declares one inject method taking a TournamentGroupFragment; HiltFragmentBaseN casts its
 * component to this type.
 */
package app.tournament2;

public interface SelectFragmentInjector {
	void inject(TournamentGroupFragment fragment);
}
