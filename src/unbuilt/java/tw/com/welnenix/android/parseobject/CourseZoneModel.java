/*
 * Maps the Parse "CourseZoneModel" class, whose rows keep zone data as JSON strings in
 * zoneNumberJSON and, optionally, zoneNumberJSONForGreenB. getZoneInfo and getZoneInfoB pass the
 * stored string to Gson through ZoneInfoWrapper. Gson fills a ZoneInfo whose fields are
 * comma-separated strings, and these are split into arrays on request.
 */
package tw.com.welnenix.android.parseobject;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("CourseZoneModel")
public class CourseZoneModel extends ParseObject {

    private static final String ZONE_NUMBER_JSON_KEY = "zoneNumberJSON",
            ZONE_NUMBER_B_JSON_KEY = "zoneNumberJSONForGreenB";

    public static final String COURSE_NAME_KEY = "courseName";

    public static final String ORDER_KEY = "order";

    public static ParseQuery<CourseZoneModel> getQuery() {
        return ParseQuery.getQuery(CourseZoneModel.class);
    }

    public int getOrder() {
        return getInt(ORDER_KEY);
    }

    public static class ZoneInfoWrapper {
        public static ZoneInfo fromJson(String json) {
            return new Gson().fromJson(json, ZoneInfo.class);
        }
    }

    /**
     * Each JSON field holds one comma-separated string, and its getter splits it again on every
     * call, so "4,5,3" becomes ["4","5","3"]. String.split drops trailing empty pieces, so "4,5,"
     * gives two elements.
     */
    public class ZoneInfo {
        @SerializedName("blue")
        String blue;

        @SerializedName("men")
        String men;

        @SerializedName("par")
        String par;

        @SerializedName("red")
        String red;

        @SerializedName("white")
        String white;

        @SerializedName("women")
        String women;

        public String[] getBlue() {
            return blue.split(",");
        }

        public String[] getMen() {
            return men.split(",");
        }

        public String[] getPar() {
            return par.split(",");
        }

        public String[] getRed() {
            return red.split(",");
        }

        public String[] getWhite() {
            return white.split(",");
        }

        public String[] getWomen() {
            return women.split(",");
        }
    }

    public ZoneInfo getZoneInfo() {
        return ZoneInfoWrapper.fromJson(getString(ZONE_NUMBER_JSON_KEY));
    }

    /**
     * Returns null when the second JSON column is absent, checked before parsing; getZoneInfo
     * hands its column to Gson without that check.
     */
    public ZoneInfo getZoneInfoB() {
        String zoneInfoB = getString(ZONE_NUMBER_B_JSON_KEY);
        if (zoneInfoB == null) {
            return null;
        }
        return ZoneInfoWrapper.fromJson(zoneInfoB);
    }

    public String getZoneName() {
        return getString("zoneName");
    }

    public String getZoneNumberJSON() {
        return getString(ZONE_NUMBER_JSON_KEY);
    }
}
