/*
 * Parse record for a purchasable item, read through typed getters. Its name goes through
 * getLocalizedString, while description, tag and store ID are read as stored.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;

@ParseClassName("GPSIAPItem")
public class GPSIAPItem extends WelnenixParseObject {
    public static final String GENERAL_ITEM_ORDER = "generalItemOrder";

    public static ParseQuery<GPSIAPItem> getQuery() {
        return ParseQuery.getQuery(GPSIAPItem.class);
    }

    public ParseFile getPurchaseIcon() {
        return getParseFile("icon");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getName() {
        return getLocalizedString("name");
    }

    /**
     * Prices and validity come back as Number and are null when the field is unset, so callers
     * must handle a missing value before unboxing.
     */
    public Number getOriginalPrice () {
        return getNumber("originalPrice");
    }

    public Number getPrice () {
        return getNumber("price");
    }

    public String getTag() {
        return getString("tag");
    }

    public String getStoreID() {
        return getString("storeID");
    }

    public String getSchemeColor () {
        return getString("schemeColor");
    }

    /**
     * An unset field reads as false through Parse's getBoolean.
     */
    public boolean isTeamSharingScheme() {
        return getBoolean("teamSharingScheme");
    }

    public Number getValidity() {
        return getNumber("validity");
    }

    /**
     * Returns the isSubscription flag, or false if it is not set.
     */
    public boolean isSubscription() {
        if (get("isSubscription") == null) {
            return false;
        } else {
            return getBoolean("isSubscription");
        }
    }

    /**
     * Only stages the value on this object; it reaches the server when the object is saved.
     */
    public void setDescription(String description) {
        put("description", description);
    }
}
