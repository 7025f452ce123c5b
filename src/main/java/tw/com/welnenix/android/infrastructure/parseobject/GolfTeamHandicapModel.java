/*
 * Maps a Parse row holding a golf team player's handicap, with a note and a validity window from
 * two dates, onto typed accessors keyed by fixed field names. Getters read the object's current
 * local values. Setters only stage changes with put, so nothing reaches the server until a caller
 * saves the object.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.HandicapModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("GolfTeamHandicapModel")
public class GolfTeamHandicapModel extends ParseObject implements Parcelable, HandicapModel{
	public static final String GOLF_TEAM_KEY = "golfTeam";
	public static final String HANDICAP_KEY = "handicap";
	public static final String NOTE_KEY = "note";
	public static final String PLAYER_KEY = "player";
	public static final String VALID_FROM_KEY = "validFrom";
	private static final String VALID_TO_KEY = "validTo";
	
	/**
	 * Returns a query typed to this subclass, so fetched rows come back as GolfTeamHandicapModel
	 * rather than plain ParseObject.
	 */
	public static ParseQuery<GolfTeamHandicapModel> getQuery() {
		return ParseQuery.getQuery(GolfTeamHandicapModel.class);
	}
	
	public GolfTeamHandicapModel() {
		super();
	}
	
	/**
	 * The stored pointer is cast directly, so a pointer to any other class makes this throw
	 * ClassCastException; an absent team gives null.
	 */
	public GolfTeamModel getGolfTeam() {
		return (GolfTeamModel) getParseObject(GOLF_TEAM_KEY);
	}
	
	/**
	 * Checks for the field first because Parse's getInt yields 0 for a missing key, so callers can
	 * tell "no handicap" (null) from a handicap of 0.
	 */
	@Override
	public Integer getHandicap() {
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
	
	/**
	 * Takes a primitive int, so this setter can never store null, even though getHandicap can
	 * return null for rows where the field was never set.
	 */
	public void setHandicap(int handicap) {
		put(HANDICAP_KEY, handicap);
	}
	
	public void setNote(String note) {
		put(NOTE_KEY, note);
	}
	
	public void setPlayer(GolfTeamPlayerModel player) {
		put(PLAYER_KEY, player);
	}
	
	public void setValidFrom(Date date) {
		put(VALID_FROM_KEY, date);
	}
	
	public void setValidTo(Date date) {
		put(VALID_TO_KEY, date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<GolfTeamHandicapModel> CREATOR = new Parcelable.Creator<GolfTeamHandicapModel>() {
        @Override
        public GolfTeamHandicapModel createFromParcel(Parcel in) {
            return new GolfTeamHandicapModel(); 
        }

        @Override
        public GolfTeamHandicapModel[] newArray(int size) {
            return new GolfTeamHandicapModel[size];
        }
  };
}
