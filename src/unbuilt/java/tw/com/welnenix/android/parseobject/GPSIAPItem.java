/*
 * Reads a Parse "GPSIAPItem" row holding a purchasable item's store ID, prices, validity, icon,
 * scheme colour, tag and flags, and offers a setter for the description only. The name goes
 * through the base class's localized lookup, while the other text fields are plain strings.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;

@ParseClassName("GPSIAPItem")
public class GPSIAPItem extends WelnenixParseObject {

    /**
     * Public column name that callers can use to order or filter item queries.
     */
    public static final String GENERAL_ITEM_ORDER = "generalItemOrder";

    public static ParseQuery<GPSIAPItem> getQuery() {
        return ParseQuery.getQuery(GPSIAPItem.class);
    }

    public String getDescription() {
        return getString("description");
    }

    public String getName() {
        return getLocalizedString("name");
    }

    /**
     * Prices and validity come back as Number and are null when the column is absent, so callers
     * must check before unboxing.
     */
    public Number getOriginalPrice() {
        return getNumber("originalPrice");
    }

    public Number getPrice() {
        return getNumber("price");
    }

    public ParseFile getPurchaseIcon() {
        return getParseFile("icon");
    }

    public String getSchemeColor() {
        return getString("schemeColor");
    }

    public String getStoreID() {
        return getString("storeID");
    }

    public String getTag() {
        return getString("tag");
    }

    public Number getValidity() {
        return getNumber("validity");
    }

    public boolean isSubscription() {
        // A missing isSubscription column is treated as false, and getBoolean runs only when the
        // value exists.
        final Object isSubscription = get("isSubscription");

        if (isSubscription == null) {
            return false;
        } else {
            return getBoolean("isSubscription");
        }
    }

    public boolean isTeamSharingScheme() {
        return getBoolean("teamSharingScheme");
    }

    public void setDescription(String description) {
        put("description", description);
    }

}
