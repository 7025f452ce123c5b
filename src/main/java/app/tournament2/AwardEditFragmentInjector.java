/*
 * Assigns the repository to an AwardEditFragment's package-private field directly, giving the
 * fragment's repository calls their data source.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class AwardEditFragmentInjector implements dagger.MembersInjector {
    public static void injectRepository(AwardEditFragment fragment, SocialRepository repository) {
        fragment.repository = repository;
    }
}
