/*
 * Maps a Parse "Post" row to typed accessors, much like PollModel, for author, edit tracking, golf
 * team, read players, stickiness and a per-user list of notification opt-outs. Each call reads or
 * writes one field on the ParseObject, and changes stay local until the object is saved. The
 * opt-out list is driven by the current Parse user: setStopNotificationUser appends,
 * existedStopNotificationUser checks by objectId, and cancelStopNotificationUser strips every
 * matching entry and writes the list back.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.ClubModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;

@ParseClassName("Post")
public class PostModel extends ParseObject implements Parcelable, ClubModel{

    public static ParseQuery<PostModel> getQuery() {
        return ParseQuery.getQuery(PostModel.class);
    }

    public GolfTeamPlayerModel getAuthor() {
        return (GolfTeamPlayerModel) get("author");
    }

    public void setAuthor(GolfTeamPlayerModel player) {
        put("author", player);
    }

    public Date getLastEditDate() {
        return getDate("lastEditDate");
    }

    public void setLastEditDate(Date editDate) {
        put("lastEditDate", editDate);
    }

    public GolfTeamPlayerModel getLastEditAdmin() {
        return (GolfTeamPlayerModel) get("lastEditAdmin");
    }

    public void setLastEditAdmin(GolfTeamPlayerModel player) {
        put("lastEditAdmin", player);
    }

    /**
     * No setter here, and getInt gives 0 when the field is absent.
     */
    public int getCommentsCount() {
        return getInt("commentsCount");
    }

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public String getContent() {
        return getString("content");
    }

    public void setContent(String description) {
        put("content", description);
    }

    public Date getPostDate() {
        return getDate("postDate");
    }

    public void setPostDate(Date postDate) {
        put("postDate", postDate);
    }

    public GolfTeamModel getGolfTeam() {
        return (GolfTeamModel) get("golfTeam");
    }

    public void setGolfTeam(GolfTeamModel golfTeam) {
        put("golfTeam", golfTeam);
    }

    /**
     * Write-only in this class: no getter reads golfTeamTournament back.
     */
    public void setGolfTeamTournament(GolfTeamTournamentModel golfTeamTournament) {
        put("golfTeamTournament", golfTeamTournament);
    }

    public ArrayList<GolfTeamPlayerModel> getReadPlayers() {
        return (ArrayList<GolfTeamPlayerModel>) get("readPlayers");
    }

    /**
     * ParseObject.add appends, so the same player can appear more than once.
     */
    public void addReadPlayer(GolfTeamPlayerModel readPlayers) {
        add("readPlayers", readPlayers);
    }

    public ArrayList<ParseUser> getStopNotificationUsers() {
        return (ArrayList<ParseUser>) get("stopNotificationUsers");
    }

    public boolean isSticky() {
        // Checks for the key first and returns false when it is absent, for example after
        // setSticky(null) removed it.
        return get("sticky") == null ? false : getBoolean("sticky");
    }

    // 是否已經加入在不面要接收通知的user中
    public boolean existedStopNotificationUser() {
        // An unset array means no opt-outs; matching uses objectId and reads the current user for
        // each entry, so a logged-in user is required.
        ArrayList<ParseUser> users = getStopNotificationUsers();
        if (users == null) {
            return false;
        }

        boolean duplicated = false;
        for (ParseUser user : users) {
            if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                duplicated = true;
                break;
            }
        }
        return duplicated;
    }

    public void cancelStopNotificationUser() {
        //如果存在在不要接收通知的user中就刪除
        if (existedStopNotificationUser()) {
            ArrayList<ParseUser> users = getStopNotificationUsers();
            // Removal matches by objectId, as the check above does.
            String currentId = ParseUser.getCurrentUser().getObjectId();
            // The backward loop keeps indexes valid while removing, and it removes all matches,
            // including duplicates that repeated setStopNotificationUser calls can create.
            for (int i = users.size() - 1; i >= 0; i--) {
                if (currentId.equals(users.get(i).getObjectId())) {
                    users.remove(i);
                }
            }
            // Sets the edited list as the field value so the removal goes out on the next save.
            put("stopNotificationUsers", users);
        }
    }

    public void setStopNotificationUser() {
        // Appends even when the user is already listed.
        add("stopNotificationUsers", ParseUser.getCurrentUser());
    }

    public void setSticky(Boolean sticky) {
        // Null deletes the key, which isSticky then reads as false.
        if (sticky == null) {
            remove("sticky");
        } else {
            put("sticky", sticky);
        }
    }

    //methods for Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<PostModel> CREATOR
            = new Parcelable.Creator<PostModel>() {

        @Override
        public PostModel createFromParcel(Parcel parcel) {
            PostModel postModel = new PostModel();
            return postModel;
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
        }
    };
}
