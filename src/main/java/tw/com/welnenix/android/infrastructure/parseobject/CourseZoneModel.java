/*
 * Parse course zone record that exposes its order and name through the CourseZone interface and
 * decodes per-zone data from JSON strings. getZoneInfo and getZoneInfoB parse the stored JSON with
 * Gson into a ZoneInfo on every call, and ZoneInfo splits each comma-separated field into an
 * array.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.CourseZone;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("CourseZoneModel")
public class CourseZoneModel extends ParseObject implements CourseZone {
    public static final String COURSE_NAME_KEY = "courseName";
    private static final String ZONE_NUMBER_JSON_KEY = "zoneNumberJSON";
    private static final String ZONE_NUMBER_B_JSON_KEY = "zoneNumberJSONForGreenB";
    public static final String ORDER_KEY = "order";

    public static ParseQuery<CourseZoneModel> getQuery() {
        return ParseQuery.getQuery(CourseZoneModel.class);
    }

    /**
     * Gson target for a zone's JSON, where every field holds comma-separated values. String.split
     * drops trailing empty parts, so "4,3,5," gives ["4","3","5"] from getPar, while "4,,5" keeps
     * an empty middle entry.
     */
    public class ZoneInfo {
        @SerializedName("white")
        String white;
        @SerializedName("blue")
        String blue;
        @SerializedName("red")
        String red;
        @SerializedName("men")
        String men;
        @SerializedName("women")
        String women;
        @SerializedName("par")
        String par;

        public String[] getWhite() {
            return white.split(",");
        }
        
        public String[] getBlue() {
            return blue.split(",");
        }
        
        public String[] getRed() {
            return red.split(",");
        }
        
        public String[] getMen() {
            return men.split(",");
        }
        
        public String[] getWomen() {
            return women.split(",");
        }
        
        public String[] getPar() {
            return par.split(",");
        }
    }
    
    public static class ZoneInfoWrapper {

        public static ZoneInfo fromJson(String jsonData) {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, ZoneInfo.class);
        }

    }
    @Override
    public int getOrder() {
        return getInt(ORDER_KEY);
    }
    
    /**
     * Parses the JSON again on each call and returns a new ZoneInfo; Gson returns null for a null
     * string.
     */
    public ZoneInfo getZoneInfo() {
        return ZoneInfoWrapper.fromJson(getString(ZONE_NUMBER_JSON_KEY));
    }
    
    /**
     * Null when the record has no B-green JSON; otherwise decoded the same way as getZoneInfo.
     */
    public ZoneInfo getZoneInfoB() {
        String holesB = getString(ZONE_NUMBER_B_JSON_KEY);
        if (holesB == null) {
            return null;
        }
        
        return ZoneInfoWrapper.fromJson(holesB);
    }

    @Override
	public String getZoneName() {
        return getString("zoneName");
    }

    public String getZoneNumberJSON() {
        return getString(ZONE_NUMBER_JSON_KEY);
    }
}
