package app.team.addmember;

import app.golf.data.SocialRepository;

/**
 * Sets the repository field of ContactSearchFragment directly, so that field must not be private.
 */
public abstract class ContactSearchFragment_MembersInjector implements dagger.MembersInjector {
    public static void injectSocialRepository(ContactSearchFragment instance, SocialRepository socialRepository) {
        // A plain field write with no check; a second call replaces the first value.
        instance.socialRepository = socialRepository;
    }
}
