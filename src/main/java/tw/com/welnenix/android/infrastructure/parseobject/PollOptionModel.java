/*
 * Maps a Parse "PollOption" row: one choice of a PollModel with a name, a display order and its
 * votes. Votes are kept twice, as the voteUsers relation and the voteCount number, and each method
 * here changes only one of them.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.EventModel;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

@ParseClassName("PollOption")
public class PollOptionModel extends ParseObject implements EventModel {
    public static ParseQuery<PollOptionModel> getQuery() {
        return ParseQuery.getQuery(PollOptionModel.class);
    }

    public PollModel getPoll() {
        return (PollModel) get("poll");
    }

    public void setPoll(PollModel poll) {
        put("poll", poll);
    }

    public UserModel getCreator() {
        return (UserModel) get("creator");
    }

    public void setCreator(ParseUser creator) {
        put("creator", creator);
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    /**
     * getInt returns 0 when order was never set.
     */
    public int getOrder() {
        return getInt("order");
    }

    public void setOrder(int order) {
        put("order", order);
    }

    public int getVoteCount() {
        return getInt("voteCount");
    }

    public ParseRelation<ParseUser> getVoteUsers() {
        return getRelation("voteUsers");
    }

    //add the user to voteUsers
    public void addVoteUser(ParseUser user) {
        // The relation change waits on this object until it is saved, and voteCount is left alone;
        // incrementVoteCount updates that.
        getVoteUsers().add(user);
    }

    //remove the user from voteUsers
    public void removeVoteUser(ParseUser user) {
        getVoteUsers().remove(user);
    }

    public void decrementVoteCount() {
        // Parse counter update by -1, applied to the stored value at save time, so concurrent
        // votes are not lost to a read-then-write.
        this.increment("voteCount", -1);
    }

    public void incrementVoteCount() {
        this.increment("voteCount");
    }
}
