/*
 * Wraps a Parse "Notification" row: message text, action and destination strings, version bounds,
 * team and user pointers, a user image, read, fetched and public flags, and relations to the users
 * who fetched or read it. Every boolean getter treats a missing field as false. Field keys are
 * literal strings repeated in each getter and setter pair, so renaming a field means editing both.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

@ParseClassName("Notification")
public class NotificationModel extends ParseObject{
	
	public static ParseQuery<NotificationModel> getQuery() {
		return ParseQuery.getQuery(NotificationModel.class);
	}
	
	public NotificationModel() {
		super();
	}	
	
	public String getAction() {
		return getString("action");
	}
	
	/**
	 * getNumber returns null when the bound is unset, and the concrete Number type depends on what
	 * was stored; this applies to both version bounds.
	 */
	public Number getAvailableAboveVersion() {
		return getNumber("availableAboveVersion");
	}
	
	public Number getAvailableBelowVersion() {
		return getNumber("availableBelowVersion");
	}
	
	public String getAvailableForVersion() {
		return getString("availableForVersion");
	}
	
	public String getDestination() {
		return getString("destination");
	}
	
	public String getDetailDestination() {
		return getString("detailDestination");
	}
	
	/**
	 * Changes made through this relation, and through getReadUsersRelation, are staged on this
	 * notification and written only when it is saved.
	 */
	public ParseRelation<ParseUser> getFetchedUsersRelation() {
		return getRelation("fetchedUsers");
	}
	
	/**
	 * Uses get with a cast, so a value of another class throws ClassCastException; an unset team
	 * gives null.
	 */
	public GolfTeamModel getGolfTeam() {
		return (GolfTeamModel) get("golfTeam");
	}
	
	public String getMessage() {
		return getString("message");
	}
	
	public ParseRelation<ParseUser> getReadUsersRelation() {
		return getRelation("readUsers");
	}
	
	public UserModel getUser() {
		return (UserModel) get("user");
	}
	
	public ParseFile getUserImage() {
		return getParseFile("userImage");
	}
	
	/**
	 * Returns null when no image file is stored, instead of failing.
	 */
	public String getUserImageUrl() {
		ParseFile parseFile = getUserImage();
		return parseFile == null ? null : parseFile.getUrl();
	}
	
	/**
	 * An unset flag reads as false, the same as an explicit false.
	 */
	public boolean isFetched() {
		return get("isFetched") == null ? false : getBoolean("isFetched");
	}
	
	public boolean isPublicMessage() {
		return get("publicMessage") == null ? false : getBoolean("publicMessage");
	}
	
	public boolean isRead() {
		return get("isRead") == null ? false : getBoolean("isRead");
	}
	
	public void setAction(String action) {
		put("action", action);
	}
	
	public void setDestination(String destination){
		put("destination", destination);
	}
	
	public void setDetailDestination(String value) {
		put("detailDestination", value);
	}
	
	public void setGolfTeam(GolfTeamModel golfTeam) {
		put("golfTeam", golfTeam);
	}
	
	public void setIsFetched(boolean value) {
		put("isFetched", value);
	}
	
	/**
	 * Writes the "publicMessage" key, not "isPublicMessage", matching isPublicMessage;
	 * setIsFetched and setIsRead use the isFetched and isRead keys.
	 */
	public void setIsPublicMessage(boolean value) {
		put("publicMessage", value);
	}
	
	public void setIsRead(boolean value) {
		put("isRead", value);
	}
	
	public void setMessage(String message) {
		put("message", message);
	}
	
	public void setUser(UserModel user) {
		put("user", user);
	}
}
