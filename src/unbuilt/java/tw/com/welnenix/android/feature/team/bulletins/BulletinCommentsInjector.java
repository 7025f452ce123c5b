package tw.com.welnenix.android.feature.team.bulletins;

import data.CommentService;

import dagger.MembersInjector;

/**
 * Sets the comment service on the fragment from outside, which is why BulletinCommentsFragment
 * keeps the field protected.
 */
public abstract class BulletinCommentsInjector implements MembersInjector {

    public static void setCommentService(BulletinCommentsFragment instance, CommentService service) {
        instance.commentService = service;
    }
}
