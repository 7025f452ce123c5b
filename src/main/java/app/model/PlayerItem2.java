package app.model;

import com.parse.ParseUser;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * One player in the team game's player pickers: a team member (with an account) or a guest known
 * by name only, with the picker's selection state (selected, order of selection), the game group
 * the player already plays in (0 for none) and whether the member still awaits acceptance.
 */
public class PlayerItem2 {
    private String name;
    private UserModel user;
    /**
     * Set apart from user. isAppUser goes by user, not by this flag.
     */
    private boolean guest;
    private boolean selected;
    /**
     * The position in which the player was selected.
     */
    private int order;
    private int slot;
    private int groupNumber;
    /**
     * This class has no setter for it, so it keeps its default 0, the player row.
     */
    private int type;
    private boolean pending;
    private boolean addedManually;
    private boolean added;
    private boolean favorite;
    private boolean following;
    private boolean editable;
    private boolean excluded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getUserId() {
        // Null for a guest or for an account that has no object id yet.
        return user == null ? null : user.getObjectId();
    }

    public String getPhotoUrl() {
        return user == null ? null : user.getProfilePictureUrl();
    }

    /** A player with an account, as opposed to a guest. */
    public boolean isAppUser() {
        return user != null;
    }

    public boolean isSelf() {
        ParseUser current = ParseUser.getCurrentUser();
        // False when nobody is signed in or the player has no account. A null getUserId never
        // equals a real id.
        return current != null && current.getObjectId() != null && current.getObjectId().equals(getUserId());
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    /** The row kind of the picker list: 0 for a player. */
    public int getType() {
        return type;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Writes the same field as setPending.
     */
    public void setAcceptancePending(boolean pending) {
        this.pending = pending;
    }

    /** 1 while the member's acceptance into the team is pending, else 0. */
    public int getPendingCount() {
        // 1 or 0, so the pending members of a list can be counted by summing.
        return pending ? 1 : 0;
    }

    public void setAddedManually(boolean addedManually) {
        this.addedManually = addedManually;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isExcluded() {
        return excluded;
    }
}
