package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class PlayerSelectRepositoryInjector implements m8.a_2 {
	/**
	 * Sets the package-visible repository field on PlayerSelectFragment directly.
	 */
	public static void injectRepository(PlayerSelectFragment fragment, SocialRepository repository) {
		fragment.repository = repository;
	}
}
