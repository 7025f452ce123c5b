package app.tournament2;

import app.golf.data.SocialRepository;

/**
 * Sets the repository field on TournamentGroupFragment directly, so that field must stay
 * package-visible.
 */
public abstract class FragmentRepositoryInjector implements m8.a_2 {

	public static void injectRepository(TournamentGroupFragment fragment, SocialRepository repository) {
		fragment.repository = repository;
	}

}
