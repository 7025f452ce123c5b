/*
 * Static helper that stores a SocialRepository in PlayerSelectFragment's package-private
 * repository field, the one loadMembers uses.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class PlayerSelectRepositoryInjector implements dagger.MembersInjector {
	public static void injectRepository(PlayerSelectFragment fragment, SocialRepository repository) {
		fragment.repository = repository;
	}
}
