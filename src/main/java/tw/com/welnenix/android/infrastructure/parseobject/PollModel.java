/*
 * Maps a Parse "Poll" row onto typed getters and setters, each reading or writing one named field
 * of the underlying ParseObject, so changes stay on the object until it is saved. Pointer fields
 * such as author, endAdmin, lastEditAdmin and golfTeam are cast back to the team model types on
 * read. The stopNotificationUsers array is managed through three methods keyed on the current
 * Parse user: setStopNotificationUser appends, existedStopNotificationUser tests and
 * cancelStopNotificationUser removes by objectId. isPollFinished turns the stored status string
 * into a three-state answer.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.ShopItemModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;

@ParseClassName("Poll")
public class PollModel extends ParseObject implements Parcelable, ShopItemModel {
    /**
     * Status values compared by isPollFinished; any other stored string counts as unknown there.
     */
    public static final String STATUS_ONGOING = "ONGOING";
    public static final String STATUS_FINISHED = "FINISHED";

    /**
     * Values meant for the type field; setType stores whatever string it is given without checking
     * against these.
     */
    public static final String TYPE_MUTIPLE_SELECTION = "MultipleSelection";
    public static final String TYPE_SINGLE_SELECTION = "SingleSelection";

    public static ParseQuery<PollModel> getQuery() {
        return ParseQuery.getQuery(PollModel.class);
    }

    public GolfTeamPlayerModel getAuthor() {
        return (GolfTeamPlayerModel) get("author");
    }

    public void setAuthor(GolfTeamPlayerModel player) {
        put("author", player);
    }

    public Date getEndDate() {
        return getDate("endDate");
    }

    public void setEndDate(Date endDate) {
        put("endDate", endDate);
    }

    public GolfTeamPlayerModel getEndAdmin() {
        return (GolfTeamPlayerModel) get("endAdmin");
    }

    public void setEndAdmin(GolfTeamPlayerModel player) {
        put("endAdmin", player);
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

    public String getTitle() {
        return getString("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public String getDescription() {
        return getString("description");
    }

    public void setDescription(String description) {
        put("description", description);
    }

    public String getStatus() {
        return getString("status");
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public String getType() {
        return getString("type");
    }

    public void setType(String type) {
        put("type", type);
    }

    /**
     * No setter here, and getInt gives 0 when the field is absent.
     */
    public int getCommentsCount() {
        return getInt("commentsCount");
    }

    public GolfTeamModel getGolfTeam() {
        return (GolfTeamModel) get("golfTeam");
    }

    public void setGolfTeam(GolfTeamModel golfTeam) {
        put("golfTeam", golfTeam);
    }

    /**
     * Null when the field was never set; addReadPlayer appends with ParseObject.add, which does
     * not skip a player already in the array.
     */
    public ArrayList<GolfTeamPlayerModel> getReadPlayers() {
        return (ArrayList<GolfTeamPlayerModel>) get("readPlayers");
    }

    public void addReadPlayer(GolfTeamPlayerModel readPlayers) {
        add("readPlayers", readPlayers);
    }

    public ArrayList<ParseUser> getStopNotificationUsers() {
        return (ArrayList<ParseUser>) get("stopNotificationUsers");
    }

    // 是否已經加入在不面要接收通知的user中
    public boolean existedStopNotificationUser() {
        // A missing array means nobody has opted out, so the answer is false. Matching is by
        // objectId rather than by instance, and a logged-in current user is required because its
        // objectId is read on every pass.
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
            // Removal compares by objectId, so an entry that matched above by id is removed even
            // when it is another instance.
            String currentUserId = ParseUser.getCurrentUser().getObjectId();
            // Walks from the end so that removing index i does not shift the next unchecked entry,
            // and every match is removed, which clears duplicates left by repeated
            // setStopNotificationUser calls.
            for (int i = users.size() - 1; i >= 0; i--) {
                if (users.get(i).getObjectId().equals(currentUserId)) {
                    users.remove(i);
                }
            }
            // Writes the trimmed list back as the field value so the removal is sent with the next
            // save.
            put("stopNotificationUsers", users);
        }
    }

    public void setStopNotificationUser() {
        // Appends without checking existedStopNotificationUser, so calling this twice stores the
        // user twice.
        add("stopNotificationUsers", ParseUser.getCurrentUser());
    }

    public boolean isSticky() {
        // Parse's getBoolean yields false when the key is absent, so a value cleared by
        // setSticky(null) reads as false.
        return getBoolean("sticky");
    }

    public void setSticky(Boolean sticky) {
        // A null argument deletes the key instead of storing null.
        if (sticky == null) {
            remove("sticky");
        } else {
            put("sticky", sticky);
        }
    }

    public Boolean isPollFinished() {
        // Three-state result: "FINISHED" gives true, "ONGOING" gives false, and a missing status
        // or any other string, such as "finished" in lower case, gives null, so callers must
        // handle null before unboxing.
        String pollStatus = getStatus();
        if (pollStatus == null) {
            return null;
        }

        if (pollStatus.equals(STATUS_FINISHED)) {
            return true;
        } else if (pollStatus.equals(STATUS_ONGOING)) {
            return false;
        } else {
            return null;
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

    public static final Parcelable.Creator<PollModel> CREATOR
            = new Parcelable.Creator<PollModel>() {

        @Override
        public PollModel createFromParcel(Parcel parcel) {
            PollModel pollModel = new PollModel();
            return pollModel;
        }

        @Override
        public PollModel[] newArray(int size) {
            return new PollModel[size];
        }
    };
}
