/*
 * Maps the Parse "CourseModel" class to typed accessors for course details, prices, media, holes
 * and walkthrough services, and adds static helpers that work over lists of courses. The two
 * comparator factories set list order, either by distance from a given point with an area-rank
 * fallback, or by latitude. getCountryNameList and getAreaList collect distinct names ignoring
 * case, and getCountryCourseList groups courses under names such as those getCountryNameList
 * returns. One static nearestCourse slot is shared by every caller in the process through its
 * getter and setter.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@ParseClassName("CourseModel")
public class CourseModel extends WelnenixParseObject {

    private static final String TAG = CourseModel.class.getName();

    /**
     * Public column names that callers outside the class can use when building queries or
     * orderings on these fields.
     */
    public static final String AREA_KEY = "area",
            DESCRIPTION_KEY = "courseDescription",
            COUNTRY_KEY = "country",
            OPEN_WEATHER_MAP_ID_KEY = "openWeatherMapId",
            FLYOVER_TITLES_KEY = "flyOverVideoTitles",
            FLYOVER_YOUTUBE_ID_KEY = "flyOverVideoYoutubeIDs",
            GPS_IMAGE_VERSION = "GPSImageVersion",
            SORTING_KEY = "courseSortingOrder",
            GPS_DOWNLOAD_COUNT = "GPSDownloadCount",
            TOP_VIEW_MAP_KEY = "topViewMapImage";

    /**
     * Private column names, plus the English country and area values that areaWeight matches
     * exactly and case-sensitively in its switch statements.
     */
    private static final String HOLES_ARRAY_KEY = "holesArray",
            WALKTHROUGH_COVER = "walkthroughCover",
            AREA_NORTH = "North",
            AREA_CENTRAL = "Central",
            AREA_SOUTH = "South",
            AREA_EAST = "East",
            AREA_KYUSHU = "Kyushu",
            COUNTRY_TAIWAN = "Taiwan",
            COUNTRY_JAPAN = "Japan",
            COURSE_NAME_KEY = "courseName",
            GEO_LOCATION = "geoLocation",
            GREEN_NAMING = "greenNaming";

    /**
     * Process-wide slot that is read and written only through getNearestCourse and
     * setNearestCourse; it stays null until the setter is first called.
     */
    private static CourseModel nearestCourse = null;

    /**
     * Builds a fresh query on the "CourseModel" class, typed as CourseModel.
     */
    public static ParseQuery<CourseModel> getQuery() {
        return ParseQuery.getQuery(CourseModel.class);
    }

    /**
     * Orders courses by distance from currentLocation when it and both courses have a geoLocation,
     * puts located courses before unlocated ones when currentLocation is set, otherwise orders by
     * a fixed area rank from areaWeight.
     */
    public static Comparator<? super CourseModel> getLocationBasedCourseSortingComparator(final ParseGeoPoint currentLocation) {
        return new Comparator<CourseModel>() {

            // Reads the fixed "country_en" and "area_en" columns rather than the localized
            // getters, and maps them to a rank: Taiwan North 1, Central 2, South 3, East 4, Japan
            // Kyushu 5, anything else 99. For example, a Taiwan/East course (4) sorts before a
            // Japan/Kyushu course (5), while Japan/Hokkaido gets 99 and goes to the end.
            private Integer areaWeight(CourseModel course) {
                final String country = course.getString("country_en");
                final String area = course.getString("area_en");
                // sort the invalid area to the bottom of the list
                final Integer garbageWeight = 99;

                // A null area or a null "country_en" is screened out here, so the switch below
                // never sees a null String.
                if (area == null || country == null) {
                    return garbageWeight;
                }

                // Matching is exact and case-sensitive, so "taiwan" or "north" falls through to
                // the weight of 99.
                switch (country) {

                    case COUNTRY_TAIWAN:
                        switch (area) {
                            case AREA_NORTH:
                                return 1;
                            case AREA_CENTRAL:
                                return 2;
                            case AREA_SOUTH:
                                return 3;
                            case AREA_EAST:
                                return 4;
                            default:
                                return garbageWeight;
                        }

                    case COUNTRY_JAPAN:
                        switch (area) {
                            case AREA_KYUSHU:
                                return 5;
                            default:
                                return garbageWeight;
                        }

                    default:
                        return garbageWeight;
                }
            }

            @Override
            public int compare(CourseModel course0, CourseModel course1) {

                final ParseGeoPoint geoPoint0 = course0.getParseGeoPoint(GEO_LOCATION);
                final ParseGeoPoint geoPoint1 = course1.getParseGeoPoint(GEO_LOCATION);

                // Mixed pairs (one course with a location, one without) put the located course
                // first, so the ordering stays consistent across a whole list.
                if (currentLocation != null && geoPoint0 != null && geoPoint1 != null) {
                    // Compares great-circle distances in radians, where only their order matters:
                    // 0.002 against 0.010 returns a negative value, so the closer course comes
                    // first.
                    return Double.compare(currentLocation.distanceInRadiansTo(geoPoint0),
                            currentLocation.distanceInRadiansTo(geoPoint1));
                } else if (currentLocation != null && (geoPoint0 != null || geoPoint1 != null)) {
                    // Reached only when currentLocation is set and exactly one of the two courses
                    // has a geoLocation.
                    return geoPoint0 != null ? -1 : 1;
                } else {
                    // Reached when currentLocation is null, or when neither course has a
                    // geoLocation; with no current point, even located courses are ordered by area
                    // rank alone.
                    return areaWeight(course0).compareTo(areaWeight(course1));
                }
            }
        };
    }

    /**
     * Sorts north to south by latitude, so a larger latitude comes first; courses without a
     * geoLocation sort last.
     */
    public static Comparator<? super CourseModel> getLocationSortingComparatorByLatitude() {
        return (CourseModel course0, CourseModel course1) -> {
            final ParseGeoPoint geoPoint0 = course0.getParseGeoPoint(GEO_LOCATION);
            final ParseGeoPoint geoPoint1 = course1.getParseGeoPoint(GEO_LOCATION);

            if (geoPoint0 == null || geoPoint1 == null) {
                return geoPoint0 == geoPoint1 ? 0 : (geoPoint0 == null ? 1 : -1);
            }

            // Example: a latitude of 25.03 against 22.62 returns -1, so the course at 25.03 is
            // placed first; equal latitudes return 0.
            if (geoPoint0.getLatitude() > geoPoint1.getLatitude()) {
                return -1;
            } else if (geoPoint0.getLatitude() < geoPoint1.getLatitude()) {
                return 1;
            } else {
                return 0;
            }
        };
    }

    public String getAddress() {
        return getString("address");
    }

    public String getArea() {
        // Area, country and course name go through the base class's localized lookup, while the
        // other text fields here are read with plain getString.
        return getLocalizedString(AREA_KEY);
    }

    public String getCaddyPrice() {
        return getString("caddyPrice");
    }

    public String getCartPrice() {
        return getString("cartPrice");
    }

    public String getCountry() {
        return getLocalizedString(COUNTRY_KEY);
    }

    public String getCourseDescription() {
        return getString(DESCRIPTION_KEY);
    }

    public ParseFile getCourseImage() {
        return getParseFile("courseImage");
    }

    public String getCourseName() {
        return getLocalizedString(COURSE_NAME_KEY);
    }

    public ArrayList<CourseZoneModel> getCourseZonesArray() {
        // Unchecked cast of the stored array; the result is null when the column is absent.
        return (ArrayList<CourseZoneModel>) get("courseZonesArray");
    }

    private Number getGpsImageTestVersion() {
        return getNumber("GPSImageTestVersion");
    }

    public Number getGpsImageVersion() {
        // Prefers GPSImageVersion and falls back to GPSImageTestVersion only when the first is
        // absent; the result is null when both are missing.
        final Number gpsImageVersion = getNumber(GPS_IMAGE_VERSION);

        if (gpsImageVersion == null) {
            return getGpsImageTestVersion();
        } else {
            return gpsImageVersion;
        }
    }

    public ArrayList<String> getGpsWalkthroughServices() {
        return (ArrayList<String>) get("gpsWalkthroughServices");
    }

    public List<String> getGreenNamingArray() {
        return (List<String>) get(GREEN_NAMING);
    }

    /**
     * getHoles returns the relation, which must be queried to get holes, while getHolesArray
     * returns the array column already held on this object.
     */
    public ParseRelation<CourseHoleModel> getHoles() {
        return getRelation("holes");
    }

    public ArrayList<CourseHoleModel> getHolesArray() {
        return (ArrayList<CourseHoleModel>) get(HOLES_ARRAY_KEY);
    }

    public int getHolesCount() {
        // getInt yields 0 when the column is absent, so a result of 0 can mean either no data or a
        // stored 0.
        return getInt("holesCount");
    }

    public String getNotes() {
        return getString("notes");
    }

    public String getOpenWeatherMapId() {
        return getString(OPEN_WEATHER_MAP_ID_KEY);
    }

    public String getPhoneNumber() {
        return getString("phoneNumber");
    }

    public String getTodayGreenSpeed() {
        return getString("todayGreenSpeed");
    }

    public ParseFile getTopViewMapImage() {
        return getParseFile(TOP_VIEW_MAP_KEY);
    }

    public ParseFile getWalkthroughCover() {
        return getParseFile(WALKTHROUGH_COVER);
    }

    public String getWeekdaysPrice() {
        return getString("weekdaysPrice");
    }

    public String getWeekendsPrice() {
        return getString("weekendsPrice");
    }

    /**
     * Collects distinct localized areas in first-seen order, comparing them ignoring case and
     * keeping the first spelling met; null areas are skipped. Example: North, north, South, null
     * gives [North, South]. An empty input gives an empty list.
     */
    public static List<String> getAreaList(List<CourseModel> courseModelList) {
        List<String> areaList = new ArrayList<>();
        for (CourseModel courseModel : courseModelList) {
            final String area = courseModel.getArea();

            if (area != null) {
                if (areaList.size() == 0) {
                    areaList.add(area);
                } else {
                    boolean found = false;
                    // Linear scan over the names kept so far, so the work grows with the input
                    // size times the number of distinct names.
                    for (String compareArea : areaList) {
                        if (area.equalsIgnoreCase(compareArea)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        areaList.add(area);
                    }
                }
            }
        }
        return areaList;
    }

    /**
     * Applies the same first-seen, case-insensitive de-duplication as getAreaList to the localized
     * country; the result can be passed as countryNameList to getCountryCourseList.
     */
    public static List<String> getCountryNameList(List<CourseModel> courseModelList) {
        List<String> countryNameList = new ArrayList<>();
        for (CourseModel courseModel : courseModelList) {
            final String country = courseModel.getCountry();

            if (country != null) {
                if (countryNameList.size() == 0) {
                    countryNameList.add(country);
                } else {
                    boolean found = false;
                    for (String compareCountry : countryNameList) {
                        if (country.equalsIgnoreCase(compareCountry)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        countryNameList.add(country);
                    }
                }
            }
        }
        return countryNameList;
    }

    /**
     * Returns one list per entry of countryNameList, in that order, each holding the courses whose
     * country equals that name ignoring case, in input order. A name with no match still yields an
     * empty inner list, courses with a null or unlisted country appear in none, and a repeated
     * name gives a repeated group. Example: names [Taiwan, Japan] over courses T1, J1, T2 gives
     * [[T1, T2], [J1]].
     */
    public static List<List<CourseModel>> getCountryCourseList(List<String> countryNameList,
                                                               List<CourseModel> courseModelList) {
        List<List<CourseModel>> countryCourseList = new ArrayList<>();
        for (String countryName : countryNameList) {
            List<CourseModel> eachCountryCourse = new ArrayList<>();
            for (CourseModel courseModel : courseModelList) {
                final String country = courseModel.getCountry();
                if (country != null && country.equalsIgnoreCase(countryName)) {
                    eachCountryCourse.add(courseModel);
                }
            }
            countryCourseList.add(eachCountryCourse);
        }
        return countryCourseList;
    }

    /**
     * The three has*Service checks read the same gpsWalkthroughServices array and look for an
     * exact, case-sensitive token: FLYOVER_VIDEO here, GPS and GREEN_FLAG below. A missing array
     * yields false.
     */
    public boolean hasVideoService() {
        final ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();

        if (gpsWalkthroughServices == null) {
            return false;
        }

        for (String service : gpsWalkthroughServices) {
            if (service.equals("FLYOVER_VIDEO")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGpsService() {
        final ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();

        if (gpsWalkthroughServices == null) {
            return false;
        }

        for (String service : gpsWalkthroughServices) {
            if (service.equals("GPS")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGreenFlagService() {
        final ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();

        if (gpsWalkthroughServices == null) {
            return false;
        }

        for (String service : gpsWalkthroughServices) {
            if (service.equals("GREEN_FLAG")) {
                return true;
            }
        }
        return false;
    }

    static public CourseModel getNearestCourse() {
        return nearestCourse;
    }

    static public void setNearestCourse(CourseModel course) {
        nearestCourse = course;
    }
}
