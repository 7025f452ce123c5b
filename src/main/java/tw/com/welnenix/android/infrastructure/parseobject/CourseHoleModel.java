/*
 * Wraps a Parse hole record: hole and alternative numbers, 2D hole positions for the primary and B
 * greens, green and flyover images, and named reference points. Reference points are stored as
 * arrays of JSON strings, and Gson decodes them on each lookup into ImageReferenceLocation or
 * GpsReferenceLocation, matched by name against the LOCATION_ constants. A combined
 * course-and-zone string is split on underscores to give the course and zone names. Every getter
 * reads the Parse fields afresh and caches nothing.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("CourseHoleModel")
public class CourseHoleModel extends ParseObject {
    private static final String ALTERNATIVE_NUMBER = "alternativeNumber";
    private static final String HOLE_NUMBER = "holeNumber";
    private static final String HOLE_LOCATION_X = "holeLocation_X";
    private static final String HOLE_LOCATION_Y = "holeLocation_Y";
    private static final String HOLE_LOCATION_B_X = "holeLocation_B_X";
    private static final String HOLE_LOCATION_B_Y = "holeLocation_B_Y";
    private static final String GREEN_IMAGE_FILE = "greenImageFile";
    private static final String FLYOVER_IMAGE = "flyoverImage";
    private static final String IMAGE_REFERENCE_LOCATIONS = "imageReferenceLocations";
    private static final String GREEN_IMAGE_FILE_B = "greenImageFile_B";
    private static final String GPS_REFERENCE_LOCATIONS = "gpsReferenceLocations";
    private static final String COURSE_AND_ZONE_NAME = "courseAndZoneName";
    private static final String IS_DOUBLED_GREEN = "isDoubledGreen";
    /**
     * Names compared with the "name" field of reference entries by getImageReferencePoint and
     * getGpsReferenceLocation; the _B variants pair with the B green fields.
     */
    public final static String LOCATION_REFERENCE = "reference";
    public final static String LOCATION_TEE = "tee";
    public final static String LOCATION_GREEN_FRONT_EDGE = "green_front_edge";
    public final static String LOCATION_GREEN_BACK_EDGE = "green_back_edge";
    public final static String LOCATION_GREEN = "green";

    public final static String LOCATION_GREEN_B_FRONT_EDGE = "green_B_front_edge";
    public final static String LOCATION_GREEN_B_BACK_EDGE = "green_B_back_edge";
    public final static String LOCATION_GREEN_B = "green_B";

    /**
     * Gson target for one image reference entry; its coordinates stay strings here and are parsed
     * to floats by getImageReferencePoint.
     */
    public class ImageReferenceLocation {
        @SerializedName("name")
        String name;
        @SerializedName("location_X")
        String location_X;
        @SerializedName("location_Y")
        String location_Y;

        String getLocation_X() {
            return location_X;
        }

        String getLocation_Y() {
            return location_Y;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Gson target for one GPS reference entry; latitude and longitude are left as the strings
     * found in the JSON.
     */
    public class GpsReferenceLocation {
        @SerializedName("name")
        String name;
        @SerializedName("latitude")
        String latitude;
        @SerializedName("longitude")
        String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }
    }

    public static ParseQuery<CourseHoleModel> getQuery() {
        return ParseQuery.getQuery(CourseHoleModel.class);
    }

    public String getAlternativeNumber() {
        return getString(ALTERNATIVE_NUMBER);
    }

    private String getCourseAndZineName() {
        return getString(COURSE_AND_ZONE_NAME);
    }

    public ParseFile getFlyoverImage() {
        return getParseFile(FLYOVER_IMAGE);
    }

    /**
     * Null when no flyover file is attached, otherwise the file's URL.
     */
    public String getFlyoverImageUrl() {
        final ParseFile file = getFlyoverImage();
        return file == null ? null : file.getUrl();
    }

    /**
     * Both coordinates must be present, otherwise the result is null rather than a half-filled
     * point. The numbers are narrowed to float, so a stored 812.0 and 455 give PointF(812.0f,
     * 455.0f).
     */
    public PointF getHoleLocation() {
        Number location_X = getNumber(HOLE_LOCATION_X);
        Number location_Y = getNumber(HOLE_LOCATION_Y);
        if (location_X == null || location_Y == null)
            return null;

        return new PointF(location_X.floatValue(), location_Y.floatValue());
    }

    /**
     * Same rule as getHoleLocation, read from the B coordinate fields; null when either B
     * coordinate is unset.
     */
    public PointF getHoleLocationB() {
        final Number location_X = getNumber(HOLE_LOCATION_B_X);
        final Number location_Y = getNumber(HOLE_LOCATION_B_Y);

        if (location_X == null || location_Y == null)
            return null;

        return new PointF(location_X.floatValue(), location_Y.floatValue());
    }

    public int getHoleNumber() {
        return getInt(HOLE_NUMBER);
    }

    public ParseFile getGreenImageFile() {
        return getParseFile(GREEN_IMAGE_FILE);
    }

    public ParseFile getGreenImageFileB() {
        return getParseFile(GREEN_IMAGE_FILE_B);
    }

    public String getGreenImageFileUrl() {
        ParseFile file = getGreenImageFile();
        return file == null ? null : file.getUrl();
    }

    public String getGreenImageFileBUrl() {
        ParseFile file = getGreenImageFileB();
        return file == null ? null : file.getUrl();
    }

    /**
     * Decodes the stored JSON strings in order and returns the first entry whose name equals
     * locationName, so any later duplicates are ignored. For example,
     * {"name":"tee","location_X":"120.5","location_Y":"300"} looked up with LOCATION_TEE gives
     * PointF(120.5f, 300f). The result is null when the list is absent or no name matches, and a
     * non-numeric coordinate makes Float.parseFloat throw NumberFormatException.
     */
    public PointF getImageReferencePoint(String locationName) {
        List<String> imageReferenceLocations = getImageReferenceLocations();
        if (imageReferenceLocations == null)
            return null;

        for (String locationRawString : imageReferenceLocations) {
            // A new Gson is built for each entry, and the decoding is repeated on every call.
            ImageReferenceLocation imageReferenceLocationObject = new Gson().fromJson(locationRawString, ImageReferenceLocation.class);
            if (imageReferenceLocationObject.getName().equals(locationName)) {
                float location_X = Float.parseFloat(imageReferenceLocationObject.getLocation_X());
                float location_Y = Float.parseFloat(imageReferenceLocationObject.getLocation_Y());

                return new PointF(location_X, location_Y);
            }
        }

        return null;
    }

    private List<String> getImageReferenceLocations() {
        return (List<String>) get(IMAGE_REFERENCE_LOCATIONS);
    }

    /**
     * First entry with a matching name wins, as in getImageReferencePoint; null when the array is
     * absent or nothing matches.
     */
    public GpsReferenceLocation getGpsReferenceLocation(String name) {
        List<String> gpsReferenceLocations = getGpsReferenceLocations();

        if (gpsReferenceLocations == null)
            return null;

        for (String locationRawString : gpsReferenceLocations) {
            GpsReferenceLocation gpsReferenceLocationObject = new Gson().fromJson(locationRawString, GpsReferenceLocation.class);
            if (gpsReferenceLocationObject.getName().equals(name)) {
                return gpsReferenceLocationObject;
            }
        }

        return null;
    }

    private List<String> getGpsReferenceLocations() {
        return (List<String>) get(GPS_REFERENCE_LOCATIONS);
    }

    /**
     * Decodes every entry in stored order into a fresh list. An unset field gives null, while an
     * empty stored array gives an empty list.
     */
    public List<GpsReferenceLocation> getGpsReferenceLocationArray() {
        List<String> gpsReferenceLocationsStringArray = getGpsReferenceLocations();
        if (gpsReferenceLocationsStringArray == null)
            return null;

        List<GpsReferenceLocation> gpsReferenceLocationArray = new ArrayList<GpsReferenceLocation>();
        for (String locationRawString : gpsReferenceLocationsStringArray) {
            GpsReferenceLocation gpsReferenceLocationObject = new Gson().fromJson(locationRawString, GpsReferenceLocation.class);
            gpsReferenceLocationArray.add(gpsReferenceLocationObject);
        }

        return gpsReferenceLocationArray;
    }

    /**
     * Takes the text before the first underscore, so "Lake_East" gives "Lake" and a value with no
     * underscore comes back whole. A value made only of underscores splits to an empty array and
     * yields null.
     */
    public String getCourseName() {
        String courseAndZineName = getCourseAndZineName();
        if (courseAndZineName == null)
            return null;

        String[] courseAndZoneInArray = courseAndZineName.split("_");
        if (courseAndZoneInArray.length < 1)
            return null;
        else
            return courseAndZoneInArray[0];
    }

    /**
     * Takes the second underscore-separated part, so "Lake_East" gives "East" and "A_B_C" gives
     * "B". A value with no underscore has one part and yields null.
     */
    public String getZoneName() {
        String courseAndZineName = getCourseAndZineName();
        if (courseAndZineName == null)
            return null;

        String[] courseAndZoneInArray = courseAndZineName.split("_");
        if (courseAndZoneInArray.length < 2)
            return null;
        else
            return courseAndZoneInArray[1];
    }

    /**
     * An unset flag reads as false, so holes stored without it count as single-green.
     */
    public boolean isDoubleGreen() {
        if (get(IS_DOUBLED_GREEN) == null) {
            return false;
        } else {
            return getBoolean(IS_DOUBLED_GREEN);
        }
    }
}
