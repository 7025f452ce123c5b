/*
 * Represents one user's membership in a golf team: pointers to the team, the user and a cached
 * user, plus an invitation phone number, join date, title, a status string and flags for rejection
 * and a purchased promotion scheme. The status field is meant to hold one of the STATUS_
 * constants, but setStatus stores any string, so code that compares getStatus against these
 * constants depends on writers using them. Getters read local values, and setters stage with put
 * until the caller saves.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.TeamMembership;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("GolfTeamPlayerModel")
public class GolfTeamPlayerModel extends ParseObject implements Parcelable, TeamMembership {
	public static final String CACHED_USER_KEY = "cachedUser";
	public static final String GOLF_TEAM_KEY = "golfTeam";
	private static final String INVITATION_PHONE_NUMBER_KEY = "invitationPhoneNumber";
	public static final String IS_REJECTED_KEY = "isRejected";
	public static final String JOINED_TEAM_KEY = "joinedTeamAt";
	/**
	 * Parse's built-in id field name, exposed so query constraints can target a player's object
	 * id.
	 */
	public static final String OBJECT_ID = "objectId";
	/**
	 * ACTIVE, ADMIN_ACCEPTANCE_PENDING, INACTIVE and USER_ACCEPTANCE_PENDING are the status values
	 * defined here; STATUS_KEY names the field that holds them.
	 */
	public static final String STATUS_ACTIVE = "ACTIVE";
	public static final String STATUS_ADMIN_ACCEPTANCE_PENDING = "ADMIN_ACCEPTANCE_PENDING";
	public static final String STATUS_INACTIVE = "INACTIVE";
	public static final String STATUS_KEY = "status";
	public static final String STATUS_USER_ACCEPTANCE_PENDING = "USER_ACCEPTANCE_PENDING";
	public static final String TITLE_IN_TEAM_KEY = "titleInTeam";
	public static final String USER_KEY = "user";
	public static final String LATEST_HANDICAP = "latestHandicap";
	
	public static ParseQuery<GolfTeamPlayerModel> getQuery() {
		return ParseQuery.getQuery(GolfTeamPlayerModel.class);
	}
	
	public GolfTeamPlayerModel() {
		super();
	}
	
	/**
	 * Reads the cachedUser pointer, which is a separate field from user; it does not fall back to
	 * getUser when empty.
	 */
	public UserModel getCacheUser() {
		return (UserModel) getParseObject(CACHED_USER_KEY);
	}
	
	/**
	 * Casts the stored pointer, so a pointer of another class throws ClassCastException; an unset
	 * team gives null.
	 */
	@Override
	public GolfTeamModel getGolfTeam() {
		return (GolfTeamModel) getParseObject(GOLF_TEAM_KEY);
	}
	
	public String getInvitationPhoneNumber() {
		return getString(INVITATION_PHONE_NUMBER_KEY);
	}
	
	public Date getJoinedTeamAt() {
		return getDate(JOINED_TEAM_KEY);
	}
	
	public String getStatus() {
		return getString(STATUS_KEY);
	}
	
	public String getTitleInTeam() {
		// A missing title gives null rather than any default text.
		return get(TITLE_IN_TEAM_KEY) == null ? null : getString(TITLE_IN_TEAM_KEY);
	}
	
	public UserModel getUser() {
		return (UserModel) getParseObject(USER_KEY);
	}
	
	/**
	 * A missing field reads as false. The key is a literal repeated in
	 * setPurchasedPromotionScheme, so both must change together.
	 */
	public boolean isPurchasedPromotionScheme() {
		return getBoolean("purchasedPromotionScheme");
	}
	
	/**
	 * getBoolean returns false for a missing field, so a player whose isRejected was never set
	 * counts as not rejected.
	 */
	public boolean isRejected() {
		return getBoolean(IS_REJECTED_KEY);
	}
	
	public void setGolfTeam(GolfTeamModel golfTeam) {
		put(GOLF_TEAM_KEY, golfTeam);
	}
	
	public void setPurchasedPromotionScheme(boolean purchased) {
		put("purchasedPromotionScheme", purchased);
	}
	
	public void setStatus(String status) {
		put(STATUS_KEY, status);
	}
	
	public void setTitleInTeam(String titleInTeam) {
		put(TITLE_IN_TEAM_KEY, titleInTeam);
	}
	
	public void setUser(UserModel user) {
		put(USER_KEY, user);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	public static final Parcelable.Creator<GolfTeamPlayerModel> CREATOR = new Parcelable.Creator<GolfTeamPlayerModel>() {
        @Override
        public GolfTeamPlayerModel createFromParcel(Parcel in) {
            return new GolfTeamPlayerModel(); 
        }

        @Override
        public GolfTeamPlayerModel[] newArray(int size) {
            return new GolfTeamPlayerModel[size];
        }
  };
}
