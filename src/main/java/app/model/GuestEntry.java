package app.model;

/**
 * One player of a team game as the prize winner list shows it: the account's object id (the link;
 * null for a guest listed by name only), name and picture.
 */
public class GuestEntry {
    /**
     * Shown by name, so it is needed even for guests.
     */
    private String name;
    private String objectId;
    private String photoUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /** The account the entry links to; guests have none. */
    public String getLink() {
        // Same field as getObjectId, so setObjectId also changes the link.
        return objectId;
    }

    public String getPictureUrl() {
        // Same field as getPhotoUri.
        return photoUri;
    }
}
