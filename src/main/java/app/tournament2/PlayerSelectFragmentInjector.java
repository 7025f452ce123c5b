/*
 * Declares one inject method for PlayerSelectFragment; PlayerSelectFragmentBase casts its
 * component to this type on attach.
 */
package app.tournament2;

public interface PlayerSelectFragmentInjector {
	void inject(PlayerSelectFragment fragment);
}
