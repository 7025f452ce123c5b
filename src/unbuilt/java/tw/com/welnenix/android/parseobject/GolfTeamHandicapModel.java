/*
 * Maps a Parse "GolfTeamHandicapModel" row that links a GolfTeamPlayerModel and a GolfTeamModel to
 * a handicap, a note and a validFrom to validTo date range, with a getter and setter for each.
 * Setters only stage values with put, and the Parcel hooks below sit beside these accessors.
 */
package tw.com.welnenix.android.parseobject;

import android.os.Parcel;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("GolfTeamHandicapModel")
public class GolfTeamHandicapModel extends ParseObject {

    /**
     * Public keys that callers can use in queries; VALID_TO_KEY stays private, so validTo is
     * reached only through its getter and setter.
     */
    public static final String GOLF_TEAM_KEY = "golfTeam",
            HANDICAP_KEY = "handicap",
            NOTE_KEY = "note",
            PLAYER_KEY = "player",
            VALID_FROM_KEY = "validFrom";

    private static final String VALID_TO_KEY = "validTo";

    public static ParseQuery<GolfTeamHandicapModel> getQuery() {
        return ParseQuery.getQuery(GolfTeamHandicapModel.class);
    }

    public static final Creator<GolfTeamHandicapModel> CREATOR =
            new Creator<GolfTeamHandicapModel>() {
                public GolfTeamHandicapModel createFromParcel(Parcel in) {
                    return new GolfTeamHandicapModel();
                }

                public GolfTeamHandicapModel[] newArray(int size) {
                    return new GolfTeamHandicapModel[size];
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

    }

    public GolfTeamModel getGolfTeam() {
        // getParseObject returns the stored object cast to GolfTeamModel, or null when the column
        // is absent.
        return (GolfTeamModel) getParseObject(GOLF_TEAM_KEY);
    }

    public Integer getHandicap() {
        // Checks for presence first because getInt returns 0 for an absent column; this way an
        // unset handicap is null, while a stored 0 stays 0.
        return get(HANDICAP_KEY) == null ? null : getInt(HANDICAP_KEY);
    }

    public String getNote() {
        return getString(NOTE_KEY);
    }

    public GolfTeamPlayerModel getPlayer() {
        return (GolfTeamPlayerModel) getParseObject(PLAYER_KEY);
    }

    public Date getValidFrom() {
        return getDate(VALID_FROM_KEY);
    }

    public Date getValidTo() {
        return getDate(VALID_TO_KEY);
    }

    public void setGolfTeam(GolfTeamModel golfTeam) {
        put(GOLF_TEAM_KEY, golfTeam);
    }

    public void setHandicap(int handicap) {
        // Takes a primitive int, so this setter cannot write null to clear the handicap.
        put(HANDICAP_KEY, handicap);
    }

    public void setNote(String note) {
        put(NOTE_KEY, note);
    }

    public void setPlayer(GolfTeamPlayerModel player) {
        put(PLAYER_KEY, player);
    }

    public void setValidFrom(Date validFrom) {
        put(VALID_FROM_KEY, validFrom);
    }

    public void setValidTo(Date validTo) {
        put(VALID_TO_KEY, validTo);
    }
}
