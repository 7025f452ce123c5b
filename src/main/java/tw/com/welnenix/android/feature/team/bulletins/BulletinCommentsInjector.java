/*
 * Dagger members-injection helper that puts a SocialRepository into a BulletinCommentsFragment's
 * commentService field.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import app.golf.data.SocialRepository;

import dagger.MembersInjector;

public abstract class BulletinCommentsInjector implements MembersInjector {

    public static void setCommentService(BulletinCommentsFragment instance, SocialRepository service) {
        instance.commentService = service;
    }
}
