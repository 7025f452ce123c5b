/*
 * Holds one notification or message entry as plain mutable fields with getters and setters and no
 * logic of its own. Nothing is validated or defaulted beyond Java's defaults. A freshly built
 * object therefore has null strings and dates and false flags, which makes it an unread, unfetched
 * system notification until a caller fills it in.
 */
package tw.com.welnenix.android.dao;

import java.util.Date;

public class NotificationData {
	
	/**
	 * Stored and returned exactly as given; the class puts no meaning or format on this string,
	 * nor on destination and detailDestination below.
	 */
	private String action;
	/** created date **/
	private Date createdDate;
	private String destination;
	private String detailDestination;
	/** golf team model object id **/
	private String golfTeamModelObjectId;
	private String golfTeamPhotoUrl;
	/** false:system notification/message, true:public message **/
	private boolean isPublicMessage;
	/** notification/message object id **/
	private String objectId;
	/** notification content **/
	private String message;
	/** is read or not **/
	private boolean isRead;
	private boolean isFetched;
	/** 發出推播通知者/訊息的人的 url **/
	private String userImageUrl;
	/** 發出推播通知者/訊息的人的 object id **/
	private String userObjectId;
	
	public String getAction() {
		return action;
	}
	/**
	 * Returns the stored Date reference itself, so changing the returned object also changes this
	 * entry's date; setCreatedDate likewise keeps the caller's instance.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}
	public String getDestination() {
		return destination;
	}
	public String getDetailDestination() {
		return detailDestination;
	}

	public String getGolfTeamModelObjectId() {
		return golfTeamModelObjectId;
	}
	public String getGolfTeamPhotoUrl() {
		return golfTeamPhotoUrl;
	}
	public String getMessage() {
		return message;
	}
	public String getObjectId() {
		return objectId;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public String getUserObjectId() {
		return userObjectId;
	}
	public boolean isFetched() {
		return isFetched;
	}
	public boolean isPublicMessage() {
		return isPublicMessage;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public void setDetailDestination(String detailDestination) {
		this.detailDestination = detailDestination;
	}
	public void setGolfTeamModelObjectId(String golfTeamModelObjectId) {
		this.golfTeamModelObjectId = golfTeamModelObjectId;
	}
	public void setGolfTeamPhotoUrl(String golfTeamPhotoUrl) {
		this.golfTeamPhotoUrl = golfTeamPhotoUrl;
	}
	/**
	 * Boolean setters take the form setIsX while their getters are isX(), so the two names of each
	 * flag differ by the Is prefix.
	 */
	public void setIsFetched(boolean isFetched) {
		this.isFetched = isFetched;
	}
	public void setIsPublicMessage(boolean isPublicMessage) {
		this.isPublicMessage = isPublicMessage;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public void setUserObjectId(String userObjectId) {
		this.userObjectId = userObjectId;
	}
}
