/*
 * Reads a Parse "GPSIAPPromoteCode" row: its code, its name and the GPSIAPItem list stored on it,
 * plus the purchasedCount column name for queries.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("GPSIAPPromoteCode")
public class GPSIAPPromoteCode extends ParseObject {

    public static final String PURCHASED_COUNT = "purchasedCount";

    public static ParseQuery<GPSIAPPromoteCode> getQuery() {
        return ParseQuery.getQuery(GPSIAPPromoteCode.class);
    }

    public String getCode() {
        return getString("code");
    }

    public List<GPSIAPItem> getGPSIAPItems() {
        // Unchecked cast; the result is null when the column is absent.
        return (List<GPSIAPItem>) get("GPSIAPItems");
    }

    public String getName() {
        return getString("name");
    }
}
