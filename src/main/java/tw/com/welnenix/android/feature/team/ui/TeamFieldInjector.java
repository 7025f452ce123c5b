/*
 * Provides one static helper that stores a given SocialRepository in the presenter field of a
 * TeamMembershipsFragment instance.
 */
package tw.com.welnenix.android.feature.team.ui;

import androidx.annotation.NonNull;

import app.golf.data.SocialRepository;

public abstract class TeamFieldInjector implements dagger.MembersInjector {
    public static void injectField(@NonNull TeamMembershipsFragment instance, @NonNull SocialRepository socialRepository)
    {
        instance.presenter = socialRepository;
    }

}
