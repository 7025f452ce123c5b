package tw.com.welnenix.android.feature.team.bulletins;

import data.CommentService;

import m8.a_2;

/**
 * Sets the comment service on the fragment from outside, which is why BulletinCommentsFragment
 * keeps the field protected.
 */
public abstract class BulletinCommentsInjector implements a_2 {

    public static void setCommentService(BulletinCommentsFragment instance, CommentService service) {
        instance.commentService = service;
    }
}
