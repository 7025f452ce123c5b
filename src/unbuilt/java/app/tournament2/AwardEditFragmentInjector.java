package app.tournament2;

import app.golf.data.SocialRepository;

public abstract class AwardEditFragmentInjector implements m8.a_2 {
    /**
     * Must run before the fragment issues any repository call.
     */
    public static void injectRepository(AwardEditFragment fragment, SocialRepository repository) {
        fragment.repository = repository;
    }
}
