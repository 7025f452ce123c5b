/*
 * Static helper that stores a SocialRepository in a TournamentGroupFragment's repository field,
 * with no checks on either argument.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class FragmentRepositoryInjector implements dagger.MembersInjector {

	public static void injectRepository(TournamentGroupFragment fragment, SocialRepository repository) {
		fragment.repository = repository;
	}

}
