/*
 * Maps a Parse "PostComment" row that links a user and comment text to a poll, a post or both
 * through separate pointer fields. Each setter stores one field on the ParseObject and each getter
 * casts the stored pointer back to its model type; nothing here requires exactly one target.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.LessonModel;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("PostComment")
public class PostCommentModel extends ParseObject implements LessonModel {
    public static ParseQuery<PostCommentModel> getQuery() {
        return ParseQuery.getQuery(PostCommentModel.class);
    }

    public UserModel getUser() {
        return (UserModel) get("user");
    }

    public void setUser(UserModel user) {
        put("user", user);
    }

    public PollModel getPoll() {
        return (PollModel) get("poll");
    }

    public void setPoll(PollModel poll) {
        put("poll", poll);
    }

    public PostModel getPost() {
        return (PostModel) get("post");
    }

    public void setPost(PostModel post) {
        put("post", post);
    }

    public String getComment() {
        return getString("comment");
    }

    public void setComment(String comment) {
        put("comment", comment);
    }
}
