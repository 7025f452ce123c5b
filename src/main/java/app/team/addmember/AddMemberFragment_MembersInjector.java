package app.team.addmember;

import app.golf.data.SocialRepository;

/**
 * Sets the repository field of AddMemberFragment directly, so that field must not be private.
 */
public abstract class AddMemberFragment_MembersInjector implements dagger.MembersInjector {
    public static void injectSocialRepository(AddMemberFragment instance, SocialRepository socialRepository) {
        // A plain field write with no check; it replaces any value set before.
        instance.socialRepository = socialRepository;
    }
}
