/*
 * Mutable record for one contact row, combining phone-book details (name, number, phone type,
 * photo) with an optional linked user model and several selection flags. Only getProfilePictureUrl
 * and getRealName read through the user model; every other getter returns its own field.
 */
package tw.com.welnenix.android.infrastructure.dao;

import android.graphics.Bitmap;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * One contact row, which can come from manual entry, a Welnenix account or other sources, as given
 * by the type constants.
 */
public class ContactData {

  /**
   * Values meant for contactType; nothing in this class checks that contactType is one of them.
   */
  public static final int TYPE_MANUAL = 0;
  public static final int TYPE_WELNENIX_ACCOUNT = 1;
  public static final int TYPE_OTHERS = 2;
  private boolean isEditUser;
  private boolean isInPhoneBook;
  private boolean isJoinedWelnenix;
  private boolean isSelected;
  private boolean isSingleChosen;
  private int phoneType;
  private Bitmap photo;
  /**
   * Boxed, so it stays null until setContactType is called; unboxing it for comparison with the
   * int constants throws a NullPointerException while it is null.
   */
  private Integer contactType;
  private String name;
  private String parseUserName;
  private String phoneNumber;
  private String userObjectId;
  /**
   * When null, hasUser is false and the profile picture and real name getters return null.
   */
  private UserModel userModel;

  public Integer getContactType() {
    return this.contactType;
  }

  public String getName() {
    return this.name;
  }

  public String getParseUserName() {
    return this.parseUserName;
  }

  public String getPhoneNumber() {
    return this.phoneNumber;
  }

  public int getPhoneType() {
    return this.phoneType;
  }

  public Bitmap getPhoto() {
    return this.photo;
  }

  public String getProfilePictureUrl() {
    // Returns null when no user model is set, so callers must allow for a missing URL.
    if (userModel != null) {
      return userModel.getProfilePictureUrl();
    }
    return null;
  }

  public String getRealName() {
    if (userModel != null) {
      return userModel.getRealName();
    }
    return null;
  }

  public UserModel getUserModel() {
    return this.userModel;
  }

  public String getUserObjectId() {
    return this.userObjectId;
  }

  public boolean hasUser() {
    return this.userModel != null;
  }

  public boolean isEditUser() {
    return this.isEditUser;
  }

  public boolean isInPhoneBook() {
    return this.isInPhoneBook;
  }

  /**
   * A separately stored flag, not derived from userModel, so it can disagree with hasUser unless
   * callers keep both in step.
   */
  public boolean isJoinedWelnenix() {
    return this.isJoinedWelnenix;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public boolean isSingleChosen() {
    return isSingleChosen;
  }

  public void setContactType(Integer contactType) {
    this.contactType = contactType;
  }

  public void setIsEditUser(boolean isEditUser) {
    this.isEditUser = isEditUser;
  }

  public void setIsInPhoneBook(boolean isInPhoneBook) {
    this.isInPhoneBook = isInPhoneBook;
  }

  public void setIsJoinedWelnenix(boolean isJoinedWelnenix) {
    this.isJoinedWelnenix = isJoinedWelnenix;
  }

  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public void setIsSingleChosen(boolean isSingleChosen) {
    this.isSingleChosen = isSingleChosen;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParseUserName(String parseUserName) {
    this.parseUserName = parseUserName;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setPhoneType(int phoneType) {
    this.phoneType = phoneType;
  }

  /**
   * Stores the Bitmap reference as given, so the same bitmap object is shared with the caller.
   */
  public void setPhoto(Bitmap photo) {
    this.photo = photo;
  }

  public void setUserModel(UserModel userModel) {
    this.userModel = userModel;
  }

  public void setUserObjectId(String userObjectId) {
    this.userObjectId = userObjectId;
  }
}
