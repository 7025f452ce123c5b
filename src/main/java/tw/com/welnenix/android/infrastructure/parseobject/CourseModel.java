/*
 * Parse course record that also serves the CourseModel2 DTO view. It holds contact and price text,
 * images, a geolocation, hole data and service flags. Static helpers order and group lists of
 * courses: one comparator sorts by latitude, another sorts by distance from a given point and then
 * by a fixed country/area weight, and three methods derive de-duplicated country and area names
 * and bucket courses per country. Service checks scan the gpsWalkthroughServices string array for
 * exact tokens, and getters read the Parse fields on each call.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.dto.CourseModel2;
import app.dto.CourseZone;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Course record. Localized names come through the WelnenixParseObject helpers, and the record is
 * also exposed through the CourseModel2 DTO interface.
 */
@ParseClassName("CourseModel")
public class CourseModel extends WelnenixParseObject implements CourseModel2 {
    /**
     * Fully qualified class name, returned by getLogTag.
     */
    private static final String TAG = CourseModel.class.getName();

    private static final String COURSE_NAME_KEY = "courseName";
    public static final String DESCRIPTION_KEY = "courseDescription";

    /**
     * areaWeight compares these with the stored "country_en" and "area_en" values, so they must
     * match those values exactly, including case.
     */
    private static final String AREA_NORTH = "North";
    private static final String AREA_CENTRAL = "Central";
    private static final String AREA_SOUTH = "South";
    private static final String AREA_EAST = "East";
    private static final String AREA_KYUSHU = "Kyushu";
    private static final String COUNTRY_TAIWAN = "Taiwan";
    private static final String COUNTRY_JAPAN = "Japan";
    private static final String GEO_LOCATION = "geoLocation";
    private static final String WALKTHROUGH_COVER = "walkthroughCover";

    public static final String TOP_VIEW_MAP_KEY = "topViewMapImage";
    public static final String FLYOVER_TITLES_KEY = "flyOverVideoTitles";
    public static final String FLYOVER_YOUTUBE_ID_KEY = "flyOverVideoYoutubeIDs";
    public static final String OPEN_WEATHER_MAP_ID_KEY = "openWeatherMapId";

    public static final String GPS_IMAGE_VERSION = "GPSImageVersion";
    public static final String GPS_DOWNLOAD_COUNT = "GPSDownloadCount";

    private static final String HOLES_ARRAY_KEY = "holesArray";

    public static final String SORTING_KEY = "courseSortingOrder";
    public static final String COUNTRY_KEY = "country";
    public static final String AREA_KEY = "area";
    private static final String GREEN_NAMING = "greenNaming";


    public static ParseQuery<CourseModel> getQuery() {
        return ParseQuery.getQuery(CourseModel.class);
    }

    /**
     * Unchecked cast of the stored array; null when the field is unset.
     */
    public ArrayList<CourseZoneModel> getCourseZonesArray() {
        return (ArrayList<CourseZoneModel>) get("courseZonesArray");
    }

    public ArrayList<String> getGpsWalkthroughServices() {
        return (ArrayList<String>) get("gpsWalkthroughServices");
    }

    public List<String> getGreenNamingArray() {
        return (List<String>) get(GREEN_NAMING);
    }

    /**
     * Reading this relation needs its own query, unlike getHolesArray, which returns the array
     * stored on this record.
     */
    public ParseRelation<CourseHoleModel> getHoles() {
        return getRelation("holes");
    }

    public String getTodayGreenSpeed() {
        return getString("todayGreenSpeed");
    }

    /**
     * True only when the services array holds exactly "GPS" (case-sensitive); an absent array
     * means no service. The two methods below run the same scan for "GREEN_FLAG" and
     * "FLYOVER_VIDEO".
     */
    public boolean hasGpsService() {
        ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();
        if (gpsWalkthroughServices == null)
            return false;

        for (String service : gpsWalkthroughServices) {
            if (service.equals("GPS"))
                return true;
        }

        return false;
    }

    public boolean hasGreenFlagService() {
        ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();
        if (gpsWalkthroughServices == null)
            return false;

        for (String service : gpsWalkthroughServices) {
            if (service.equals("GREEN_FLAG"))
                return true;
        }

        return false;
    }

    public boolean hasVideoService() {
        ArrayList<String> gpsWalkthroughServices = getGpsWalkthroughServices();
        if (gpsWalkthroughServices == null)
            return false;

        for (String service : gpsWalkthroughServices) {
            if (service.equals("FLYOVER_VIDEO"))
                return true;
        }

        return false;
    }

    /**
     * Falls back to the "GPSImageTestVersion" field when "GPSImageVersion" is unset; null only
     * when both are missing.
     */
    public Number getGpsImageVersion() {
        Number gpsImageVersion = getNumber(GPS_IMAGE_VERSION);
        if (gpsImageVersion == null) {
            return getGpsImageTestVersion();
        } else {
            return gpsImageVersion;
        }
    }

    private Number getGpsImageTestVersion() {
        return getNumber("GPSImageTestVersion");
    }

    /**
     * Wraps the stored list in an unmodifiable view, so callers of the CourseZone interface cannot
     * add or remove zones, though the view still reflects the underlying list. A missing zone
     * array passes through as null.
     */
    @Override
    public List<CourseZone> getCourseZones() {
        final ArrayList<CourseZoneModel> courseZonesArray = getCourseZonesArray();
        return courseZonesArray == null ? null : Collections.unmodifiableList(courseZonesArray);
    }

    public ParseGeoPoint getGeoLocation() {
        return getParseGeoPoint(GEO_LOCATION);
    }

    /**
     * Sorts by latitude in descending order, so the northernmost course comes first. Courses
     * without a geoLocation sort last.
     */
    public static Comparator<? super CourseModel> getLocationSortingComparatorByLatitude() {
        return (Comparator<CourseModel>) (lhs, rhs) -> {
            ParseGeoPoint geoPoint0 = lhs.getParseGeoPoint(GEO_LOCATION);
            ParseGeoPoint geoPoint1 = rhs.getParseGeoPoint(GEO_LOCATION);

            if (geoPoint0 == null || geoPoint1 == null) {
                // Two missing points compare as 0; otherwise the side without a point ranks after
                // the other, so a null lhs against a present rhs returns 1.
                return geoPoint0 == geoPoint1 ? 0 : (geoPoint0 == null ? 1 : -1);
            }

            if (geoPoint0.getLatitude() > geoPoint1.getLatitude()) {
                return -1;
            } else if (geoPoint0.getLatitude() < geoPoint1.getLatitude()) {
                return 1;
            } else {
                return 0;
            }
        };
    }

    /**
     * Courses without a geoLocation get Double.MAX_VALUE as their distance, so they follow courses
     * that have one. Equal distances, or a null currentLocation, fall through to the area weight.
     * For example, two unlocated courses weighted Taiwan North (1) and Japan Kyushu (5) compare as
     * negative, so the Taiwan course comes first. Ties on both distance and weight return 0.
     */
    public static Comparator<? super CourseModel> getLocationBasedCourseSortingComparator(ParseGeoPoint currentLocation) {
        return new Comparator<CourseModel>() {

            // Reads only the stored "country_en" and "area_en" fields, not the getCountry and
            // getArea values used elsewhere. Any pair not listed keeps 99 and sorts last; a Taiwan
            // course with some other area is one example.
            private Integer areaWeight(CourseModel course) {
                // Taiwan: 1. North, 2. Central, 3. South, 4. East
                // Japan: 5. Kyushu
                // Default: 99
                String country = course.getString("country_en");
                String area = course.getString("area_en");
                Integer areaWeight = 99;
                if (area == null || country == null) {
                    return areaWeight;
                }

                // Both the area and the country are checked for null above, so a course missing
                // either one keeps the default weight.
                switch (country) {
                    case COUNTRY_TAIWAN:
                        switch (area) {
                            case AREA_NORTH:
                                areaWeight = 1;
                                break;
                            case AREA_CENTRAL:
                                areaWeight = 2;
                                break;
                            case AREA_SOUTH:
                                areaWeight = 3;
                                break;
                            case AREA_EAST:
                                areaWeight = 4;
                                break;
                        }
                        break;
                    case COUNTRY_JAPAN:
                        switch (area) {
                            case AREA_KYUSHU:
                                areaWeight = 5;
                                break;
                        }
                        break;
                }

                return areaWeight;
            }

            @Override
            public int compare(CourseModel course0, CourseModel course1) {
                ParseGeoPoint geoPoint0 = course0.getParseGeoPoint(GEO_LOCATION);
                ParseGeoPoint geoPoint1 = course1.getParseGeoPoint(GEO_LOCATION);

                if (currentLocation != null) {
                    // Both distances are ParseGeoPoint angular distances in radians on the same
                    // scale, which is enough to order them.
                    Double distance0 = geoPoint0 != null ? currentLocation.distanceInRadiansTo(geoPoint0) : Double.MAX_VALUE;
                    Double distance1 = geoPoint1 != null ? currentLocation.distanceInRadiansTo(geoPoint1) : Double.MAX_VALUE;
                    int compareDistance = Double.compare(distance0, distance1);
                    if (compareDistance != 0) {
                        return compareDistance;
                    }
                }

                int compareAreaWeight = areaWeight(course0).compareTo(areaWeight(course1));
                if (compareAreaWeight != 0) {
                    return compareAreaWeight;
                }

                return 0;
            }
        };
    }

    /**
     * Returns one list per entry of countryNameList, in the same order. Each list holds the
     * courses whose getCountry matches case-insensitively, in input order. A country with no
     * courses gets an empty list, and courses with no country are left out. For example, names
     * ["Taiwan","Japan"] with courses A(taiwan), B(Japan) and C(null) give [[A],[B]]. Every name
     * is checked against every course.
     */
    public static List<List<CourseModel>> getCountryCourseList(List<String> countryNameList, List<CourseModel> courses) {
        List<List<CourseModel>> courseListInAreas = new ArrayList<>();
        for (String areaName : countryNameList) {
            List<CourseModel> courseListInArea = new ArrayList<>();
            for (CourseModel course : courses) {
                String courseAreaName = course.getCountry();
                if (courseAreaName == null)
                    continue;

                if (courseAreaName.equalsIgnoreCase(areaName)) {
                    courseListInArea.add(course);
                }
            }
            courseListInAreas.add(courseListInArea);
        }
        return courseListInAreas;
    }

    /**
     * Collects getArea values in first-seen order, skipping nulls and case-insensitive repeats,
     * and keeps the first spelling met. For example, areas "North", "north" and "South" give
     * ["North","South"]. Each new value scans the list built so far.
     */
    public static List<String> getAreaList(List<CourseModel> courses) {
        List<String> areaNameList = new ArrayList<>();
        for (CourseModel course : courses) {
            String area = course.getArea();

            if (area == null) {
                continue;
            }

            // Only a shortcut for the first value, which the scan below would add anyway.
            if (areaNameList.size() == 0) {
                areaNameList.add(area);
                continue;
            }

            boolean isExisted = false;
            for (String compareAreaName : areaNameList) {
                if (area.equalsIgnoreCase(compareAreaName)) {
                    isExisted = true;
                    break;
                }
            }

            if (!isExisted) {
                areaNameList.add(area);
            }
        }

        return areaNameList;
    }

    /**
     * Same de-duplication as getAreaList, applied to getCountry; it yields the kind of name list
     * that getCountryCourseList takes.
     */
    public static List<String> getCountryNameList(List<CourseModel> courses) {
        List<String> countryNameList = new ArrayList<>();
        for (CourseModel course : courses) {
            String country = course.getCountry();

            if (country == null) {
                continue;
            }

            if (countryNameList.size() == 0) {
                countryNameList.add(country);
                continue;
            }

            boolean isExisted = false;
            for (String compareCountryName : countryNameList) {
                if (country.equalsIgnoreCase(compareCountryName)) {
                    isExisted = true;
                    break;
                }
            }

            if (!isExisted) {
                countryNameList.add(country);
            }
        }

        return countryNameList;
    }

    /**
     * Null when no course image file is attached, otherwise the file's URL.
     */
    @Override
    public String getCourseImageUrl() {
        ParseFile courseImage = getCourseImage();
        return courseImage != null ? courseImage.getUrl() : null;
    }

    public String getAddress() {
        return getString("address");
    }

    public String getPhoneNumber() {
        return getString("phoneNumber");
    }

    public ParseFile getCourseImage() {
        return getParseFile("courseImage");
    }

    /**
     * Parse's getInt gives 0 when "holesCount" is unset.
     */
    public int getHolesCount() {
        return getInt("holesCount");
    }

    /**
     * Prices are kept as strings, not numbers.
     */
    public String getCaddyPrice() {
        return getString("caddyPrice");
    }

    public String getCartPrice() {
        return getString("cartPrice");
    }

    public String getWeekendsPrice() {
        return getString("weekendsPrice");
    }

    public String getWeekdaysPrice() {
        return getString("weekdaysPrice");
    }

    public String getNotes() {
        return getString("notes");
    }

    public String getCourseDescription() {
        return getString(DESCRIPTION_KEY);
    }

    /**
     * Raw stored name, while getCourseName reads the same key through getLocalizedString.
     */
    public String getDefaultCourseName() {
        return getString(COURSE_NAME_KEY);
    }

    @Override
    public String getCourseName() {
        final String courseName = getLocalizedString(COURSE_NAME_KEY);
        return courseName;
    }

    public String getCountry() {
        final String country = getLocalizedString(COUNTRY_KEY);
        return country;
    }

    public String getArea() {
        final String area = getLocalizedString(AREA_KEY);
        return area;
    }

    public ParseFile getTopViewMapImage() {
        return getParseFile(TOP_VIEW_MAP_KEY);
    }

    /**
     * Array of hole records stored on the course, separate from the getHoles relation; null when
     * unset.
     */
    public ArrayList<CourseHoleModel> getHolesArray() {
        return (ArrayList<CourseHoleModel>) get(HOLES_ARRAY_KEY);
    }

    public ParseFile getWalkthroughCover() {
        return getParseFile(WALKTHROUGH_COVER);
    }

    public String getWalkthroughCoverUrl() {
        final ParseFile file = getWalkthroughCover();
        return file == null ? null : file.getUrl();
    }

    public String getOpenWeatherMapId() {
        return getString(OPEN_WEATHER_MAP_ID_KEY);
    }

    /**
     * Package-private so other classes in this package can share the tag.
     */
    static String getLogTag() {
        return TAG;
    }
}
