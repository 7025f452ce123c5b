/*
 * Mutable record for one notification: its message text, action, destination strings, creation
 * time, related user and golf team identifiers and images, and three status flags for fetched,
 * public and read. Each getter returns exactly what the matching setter stored, with no checks or
 * conversions.
 */
package tw.com.welnenix.android.infrastructure.dao;

import java.util.Date;

public class NotificationData {

  private String action;
  /**
   * The Date is stored by reference, so changing the caller's Date object afterwards also changes
   * this value.
   */
  private Date createdDate;
  private String destination;
  private String detailDestination;
  /**
   * The three flags start false until their setters run.
   */
  private boolean isFetched;
  private boolean isPublicMessage;
  private boolean isRead;
  private String message;
  /**
   * Object fields start null until set, so readers must allow for missing values.
   */
  private String objectId;
  private String userObjectId;
  private String userImageUrl;
  private String golfTeamPhotoUrl;
  private String golfTeamModelObjectId;

  public String getAction() {
    return this.action;
  }

  public Date getCreatedDate() {
    return this.createdDate;
  }

  public String getDestination() {
    return this.destination;
  }

  public String getDetailDestination() {
    return this.detailDestination;
  }

  public String getGolfTeamModelObjectId() {
    return golfTeamModelObjectId;
  }

  public String getGolfTeamPhotoUrl() {
    return golfTeamPhotoUrl;
  }

  public String getMessage() {
    return this.message;
  }

  public String getObjectId() {
    return this.objectId;
  }

  public String getUserImageUrl() {
    return this.userImageUrl;
  }

  public String getUserObjectId() {
    return this.userObjectId;
  }

  public boolean isFetched() {
    return this.isFetched;
  }

  public boolean isPublicMessage() {
    return this.isPublicMessage;
  }

  public boolean isRead() {
    return this.isRead;
  }

  /**
   * Setters accept any value, including null, and store it unchanged.
   */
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

  /**
   * Writes golfTeamModelObjectId, not the objectId field, despite the parameter name.
   */
  public void setGolfTeamModelObjectId(String objectId) {
    this.golfTeamModelObjectId = objectId;
  }

  public void setGolfTeamPhotoUrl(String url) {
    this.golfTeamPhotoUrl = url;
  }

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
