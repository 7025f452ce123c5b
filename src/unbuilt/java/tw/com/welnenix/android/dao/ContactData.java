/*
 * Mutable holder for one contact entry: name, phone number and type, an optional photo and user
 * model, and flags for selection, membership, editing and phone-book presence. Every field goes
 * through a plain getter and setter with no checks, and unset fields keep Java's default values.
 */
package tw.com.welnenix.android.dao;

import android.graphics.Bitmap;

import tw.com.welnenix.android.parseobject.UserModel;

/**
 * Contact showing in the contact list.
 * This information is from phone contacts, not the server.
 */
public class ContactData {
    private String name;
    private String phoneNumber;
    private String userObjectId;
    // 0 : 非會員，自輸資料 1 : 是會員 2 : 其他推薦朋友資料
    private Integer contactType;
    private boolean isSelected;
    /**
     * Stored as given; nothing here maps it to a label or checks its range.
     */
    private int phoneType;
    /**
     * Holds the Bitmap reference itself, so the bitmap stays in memory as long as this object
     * does.
     */
    private Bitmap photo;
    private String parseUserName;
    private boolean isJoinedWelnenix;
    private boolean isEditUser;
    private boolean isInPhoneBook;
    private UserModel userModel;
    /**
     * Kept separate from isSelected; each flag has its own setter, and neither one changes the
     * other.
     */
    private boolean isSingleChosen;

    // contact type: add friends manually
    public static final int TYPE_MANUAL = 0;
    // contact type: someone who is an app user
    public static final int TYPE_WELNENIX_ACCOUNT = 1;
    // contact type: someone who is not an app user
    public static final int TYPE_OTHERS = 2;

    public Integer getContactType() {
        return contactType;
    }

    public String getName() {
        return name;
    }

    public String getParseUserName() {
        return parseUserName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public boolean isEditUser() {
        return isEditUser;
    }

    public boolean isInPhoneBook() {
        return isInPhoneBook;
    }

    public boolean isJoinedWelnenix() {
        return isJoinedWelnenix;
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

    /**
     * Boolean setters carry an extra Is prefix; for example, setIsSelected pairs with
     * isSelected().
     */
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

    /**
     * The parameter isSingleChoice sets the field isSingleChosen.
     */
    public void setIsSingleChosen(boolean isSingleChoice) {
        this.isSingleChosen = isSingleChoice;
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

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public void setUserObjectId(String objectId) {
        this.userObjectId = objectId;
    }
}
