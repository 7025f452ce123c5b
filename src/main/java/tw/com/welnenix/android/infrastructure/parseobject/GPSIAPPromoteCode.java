/*
 * Parse promotion-code record that gives its code, its name and the list of purchasable items it
 * covers.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("GPSIAPPromoteCode")
public class GPSIAPPromoteCode extends ParseObject {
    /**
     * Public so code outside this class can name this column.
     */
    public static final String PURCHASED_COUNT = "purchasedCount";

    public static ParseQuery<GPSIAPPromoteCode> getQuery() {
        return ParseQuery.getQuery(GPSIAPPromoteCode.class);
    }

    public String getCode() {
        return getString("code");
    }

    public String getName() {
        return getString("name");
    }

    // return list of GPSIAPItem which is a object of ParseObject
    public List<GPSIAPItem> getGPSIAPItems() {
        // Unchecked cast of the stored array; null when the field is unset.
        List<GPSIAPItem> GPSIAPItems = (List<GPSIAPItem>) get("GPSIAPItems");

        return GPSIAPItems;
    }
}
