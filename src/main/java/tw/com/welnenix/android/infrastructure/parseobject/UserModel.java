/*
 * Wraps Parse's "_User" class as a typed model in which each accessor reads or writes one column
 * through get, put, increment or remove, so changes stay on this object until a caller saves it.
 * Birthday, start-playing and GPS-trial expiry are Date columns. Favorite courses are a JSON
 * string holding a set of object ids, while favorite teams are a native array column. useGPSTrial
 * updates the two trial counters and the expiry date together. Experience turns the start-playing
 * date into whole-year and tenths-of-year parts for display.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import app.golf.ui.DateUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

@ParseClassName("_User")
public class UserModel extends ParseUser {
    private static final String TAG = "tw.com.welnenix.android.infrastructure.parseobject.UserModel";
    private static final String USER_IMAGE_KEY = "userImage"; //Parse file object
    private static final String IS_ANONYMOUS_USER = "isAnonymousUser";
    public static final String USERNAME_KEY = "username";
    private static final String REAL_NAME_KEY = "realName";
    public static final String PHONE_NUMBER_KEY = "phoneNumber";
    private static final String NATIONAL_NUMBER_KEY = "nationalNumber";
    public static final String PHONE_VERIFIED_KEY = "phoneVerified";
    public static final String GENDER_KEY = "sex";
    private static final String VERIFICATION_CODE_KEY = "verificationCode";
    private static final String PHONE_SMS_SENT_COUNT_KEY = "phoneSMSSentCount";
    private static final String FAVORITE_COURSES_KEY = "favoriteCourses";
    private static final String FAVORITE_TEAMS_KEY = "android_favoriteTeams";
    private static final String BIRTHDAY_KEY = "dateOfBirth";
    private static final String ADDRESS = "address";
    private static final String DATE_START_PLAYING = "dateStartPlaying";
    private static final String CONTACT_EMAIL = "contactEmail";
    /**
     * Names the same column as DATE_START_PLAYING, so setStartPlayingDate writes the value that
     * the start-playing getters and getExperience read.
     */
    private static final String START_PLAYING_KEY = "dateStartPlaying";

    private static final String GPS_TRIAL_EXPIRES_DATE = "GPSTrialExpiresDate";
    private static final String GPS_TRIAL_AVAILABLE_COUNT = "GPSTrialAvailableCount";
    private static final String GPS_TRIAL_USED_COUNT = "GPSTrialUsedCount";

    public static final String EMAIL_VERIFIED_KEY = "emailVerified";

    /**
     * Passing the class lets Parse take the table name "_User" from the annotation, so the query
     * returns UserModel instances.
     */
    public static ParseQuery<UserModel> getUserModelQuery() {
        ParseQuery<UserModel> parseQuery = ParseQuery.getQuery(UserModel.class);
        return parseQuery;
    }

    public UserModel() {
        super();
    }

    public Calendar getBirthdayDate() {
        Date date = getDate(BIRTHDAY_KEY);
        Calendar cal = Calendar.getInstance();
        // With no stored birthday the Calendar falls back to 1 January 1980, because the
        // deprecated Date constructor counts years from 1900 and months from 0, so callers never
        // receive a null.
        cal.setTime(date == null ? new Date(80, 0, 1) : date);
        return cal;
    }

    public void setBirthday(Date birthday) {
        put(BIRTHDAY_KEY, birthday);
    }

    public String getBirthdayLocalizedString() {
        Date date = getDate(BIRTHDAY_KEY);
        if (date != null) {
            return DateUtils.formatDate(date);
        }
        return "";
    }

    public String getDateStartPlaying() {
        Date date = getDate(DATE_START_PLAYING);
        if (date != null) {
            return DateUtils.formatDate(date);
        }
        return "";
    }

    public Experience getExperience() {
        // A missing date is passed on as null, and Experience then keeps zero years and prints
        // less than half a year.
        Date date = getDate(UserModel.DATE_START_PLAYING);

        return new Experience(date);
    }

    public void setNationalNumber(String nationalNumber) {
        put(NATIONAL_NUMBER_KEY, nationalNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        put(PHONE_NUMBER_KEY, phoneNumber);
    }

    public void setPhoneVerified(boolean isVerified) {
        put(PHONE_VERIFIED_KEY, isVerified);
    }

    public String getPhoneNumber() {
        String phoneNumber = getString(PHONE_NUMBER_KEY);
        return phoneNumber;
    }

    public int getPhoneSMSSentCount() {
        // getInt yields 0 when the column is absent, so an unset counter reads as no SMS sent.
        return getInt(PHONE_SMS_SENT_COUNT_KEY);
    }

    public void setRealName(String realName) {
        put(REAL_NAME_KEY, realName);
    }

    public void setProfilePicture(ParseFile bitmap) {
        put(USER_IMAGE_KEY, bitmap);
    }

    public ParseFile getProfilePicture() {
        return this.getParseFile(USER_IMAGE_KEY);
    }

    public String getProfilePictureUrl() {
        final ParseFile profileImageParseFile = getProfilePicture();
        // A user without a picture gets a null URL rather than an exception.
        return profileImageParseFile == null ? null : profileImageParseFile.getUrl();
    }

    public boolean isAnonymousUser() {
        return getBoolean(IS_ANONYMOUS_USER);
    }

    public boolean isEmailVerified() {
        return getBoolean(EMAIL_VERIFIED_KEY);
    }

    public boolean isPhoneVerified() {
        return getBoolean(PHONE_VERIFIED_KEY);
    }

    public boolean isUserVerified() {
        // A verified email or a verified phone is enough on its own.
        return isEmailVerified() || isPhoneVerified();
    }

    public String getRealName() {
        // A user object whose fields were never fetched returns an empty string instead of reading
        // columns that are not loaded.
        if (isDataAvailable() == false) {
            return "";
        }
        String name = getString(REAL_NAME_KEY);
        return name != null ? name : "";
    }

    public String getContactEmail() {
        String contactEmail = getString(CONTACT_EMAIL);
        return contactEmail;
    }

    public String getSex() {
        return getString(GENDER_KEY);
    }

    public String getAddress() {
        String address = getString(ADDRESS);
        return address;
    }

    public void setGPSTrialExpiresDate(Date date) {
        // A null date deletes the column rather than storing null, so getGPSTrialExpiresDate then
        // returns null.
        if (date == null) {
            remove(GPS_TRIAL_EXPIRES_DATE);
        }
        else {
            put(GPS_TRIAL_EXPIRES_DATE, date);
        }
    }

    public Date getGPSTrialExpiresDate() {
        return getDate(GPS_TRIAL_EXPIRES_DATE);
    }

    public void setGPSTrialAvailableCount(int count) {
        put(GPS_TRIAL_AVAILABLE_COUNT, count);
    }

    public Number getGPSTrialAvailableCount() {
        return getNumber(GPS_TRIAL_AVAILABLE_COUNT);
    }

    public Date useGPSTrial(Date dateTimeNow) {

        // Both counters change atomically on the server when the object is saved; for example, 2
        // available and 0 used become 1 and 1.
        increment(GPS_TRIAL_AVAILABLE_COUNT, -1);
        increment(GPS_TRIAL_USED_COUNT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTimeNow);
        // Adding a calendar day keeps the local clock time across daylight-saving changes, which
        // adding 24 hours of milliseconds would not.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date dateRes = calendar.getTime();
        String expireDate = dateRes.toString();
        // The expiry is one day after the given time; for example, 10:00 on the 5th expires at
        // 10:00 on the 6th, replacing any earlier expiry.
        this.setGPSTrialExpiresDate(dateRes);

        return dateRes;
    }

    public void setGPSPurchaseRecord(GPSPurchaseRecord purchaseRecord) {
        if (purchaseRecord == null) {
            remove("gpsPurchaseRecord");
        }
        else {
            put("gpsPurchaseRecord", purchaseRecord);
        }
    }

    public GPSPurchaseRecord getGPSPurchaseRecord() {
        // Returns null when the column is absent, because the setter removes it instead of storing
        // null.
        return (GPSPurchaseRecord)get("gpsPurchaseRecord");
    }

    public void setStartPlayingDate(Date date) {
        put(START_PLAYING_KEY, date);
    }

    public int getVerificationCode() {
        return getInt(VERIFICATION_CODE_KEY);
    }

    public boolean isUserNameFilled() {
        // containsKey is checked first so that getString is called only on a present column.
        return containsKey(REAL_NAME_KEY) && !getString(REAL_NAME_KEY).isEmpty();
    }

    public HashSet<String> getFavoriteCoursesObjectIds() {
        String json = getString(FAVORITE_COURSES_KEY);
        Type type = new TypeToken<HashSet<String>>(){}.getType();
        // Gson returns null for a null string, so a user with no favorites yields null here rather
        // than an empty set.
        HashSet<String> courseIds = new GsonBuilder().create().fromJson(json, type);
        return courseIds;
    }

    public boolean addFavoriteCourse(CourseModel course) {
        HashSet<String> courseIds = this.getFavoriteCoursesObjectIds();
        if (courseIds == null) {
            courseIds = new HashSet<>();
        }
        // HashSet.add returns false for an id already present, so a duplicate is neither written
        // nor reported as added.
        if (courseIds.add(course.getObjectId()) == true) {
            String json = new GsonBuilder().create().toJson(courseIds);
            put(FAVORITE_COURSES_KEY, json);
            return true;
        }
        return false;
    }

    public boolean isCourseAlreadyMyFavorite(CourseModel course) {
        HashSet<String> courseIds = this.getFavoriteCoursesObjectIds();
        // A null course or an unset list counts as not a favorite.
        if (courseIds != null && course != null) {
            return courseIds.contains(course.getObjectId());
        }
        return false;
    }

    public boolean removeFavoriteCourse(CourseModel course) {
        HashSet<String> courseIds = this.getFavoriteCoursesObjectIds();
        if (courseIds == null) {
            return false;
        }
        // The column is rewritten only when an id was actually removed, and the return value says
        // whether that happened.
        if (courseIds.remove(course.getObjectId()) == true) {
            String json = new GsonBuilder().create().toJson(courseIds);
            put(FAVORITE_COURSES_KEY, json);
            return true;
        }
        return false;
    }

    public void addFavoriteTeam(String objectId) {
        // Parse's add appends without checking for duplicates, so adding the same id twice stores
        // it twice.
        add(FAVORITE_TEAMS_KEY, objectId);
    }

    public void removeFavoriteTeam(String objectId) {
        ArrayList<String> favoriteTeams = getFavoriteTeams();
        if (favoriteTeams != null && favoriteTeams.size() > 0) {
            if (favoriteTeams.contains(objectId)) {
                // List.remove drops only the first matching entry.
                favoriteTeams.remove(objectId);
            }
            // The list is written back whenever it is non-empty, even when objectId was not in it.
            setFavoriteTeams(favoriteTeams);
        }
    }

    private void setFavoriteTeams(ArrayList<String> teams) {
        put(FAVORITE_TEAMS_KEY, teams);
    }

    public ArrayList<String> getFavoriteTeams() {
        // An unset column gives null, not an empty list.
        if (get(FAVORITE_TEAMS_KEY) == null) {
            return null;
        }
        return (ArrayList<String>) get(FAVORITE_TEAMS_KEY);
    }

    static public class Experience implements Serializable {
        private long intYear = 0;
        private long fractionYear = 0; //果嶺年資小數點第一位

        /**
         * 將 intYear 、 fractionYear 轉換成字串格式：
         * fractionYear = 0 --> ##
         * fractionYear = 1~9 --> ##.1~9
         * intYear < 1 且不足半年 --> 少於半年
         */
        @Override
        public String toString() {
            // Shows less than half a year for zero whole years with tenths below 5; for example,
            // 0.4 years prints that text, while 0.6 years prints "0.6 年".
            if (intYear < 1 && (intYear != 0 || fractionYear < 5)) {
                return "少於半年";
            }

            String fraction = "";
            // A zero tenth is omitted, so 3.0 years prints "3 年".
            fraction = (getFractionYear() > 0) ? "."+Long.toString(getFractionYear()) : "";
            return Long.toString(getIntYear()) + fraction + " 年";
        }

        public long getFractionYear() {
            return fractionYear;
        }

        public long getIntYear() {
            return intYear;
        }

        public void setFractionYear(int fractionYear) {
            if (fractionYear == 10) { //四捨五入的時候可能發生 fractionYear = 10 ，將其設為 9 。
                this.fractionYear = 9;
            }
            else {
                this.fractionYear = fractionYear;
            }
        }

        public void setIntYear(int inGolfAge) {
            // Capped at 100 years.
            this.intYear = Math.min(inGolfAge, 100);
        }

        public Experience(Date dateStartPlaying) {
            Calendar dateOfStartPlaying = Calendar.getInstance();
            // A null date leaves both parts at zero.
            if (dateStartPlaying == null) {
                return;
            }
            dateOfStartPlaying.setTime(dateStartPlaying);
            Calendar now = Calendar.getInstance();
            final long MILLS_PER_DAY = 24*60*60*1000;
            // The long division truncates to whole days before dividing by 365.0; for example, 500
            // days gives about 1.370.
            double nums = (now.getTimeInMillis() - dateOfStartPlaying.getTimeInMillis()) / MILLS_PER_DAY / 365.0;
            setIntYear((int)(nums));
            // Continuing the example, 1.370 gives intYear 1 and round(3.70) = 4, so the result
            // reads "1.4 年", while 360 days gives 0.986 and round(9.86) = 10, which the setter
            // lowers to 9.
            setFractionYear((int)Math.round((nums - getIntYear()) * 10.0));
        }

    } //end: static public class Experience

}
