/*
 * Adds typed accessors over the fields of the signed-in user's record. Getters read a field by its
 * key, some supplying a default when it is unset. Setters stage changes locally through put, add,
 * remove or increment, and these reach the server only when the object is saved. Favorite courses
 * are kept as one JSON string of object ids: it is decoded into a set, changed in memory and
 * written back whole, while favorite teams use a list field. The GPS trial methods share the
 * available count, used count and expiry fields, and Experience turns the start-playing date into
 * a years-of-play label.
 */
package tw.com.welnenix.android.parseobject;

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

import util.DateUtils;

/**
 * Maps this subclass to the built-in user class, so queries built here read rows of that class as
 * UserModel.
 */
@ParseClassName(value = "_User")
public class UserModel extends ParseUser {

    public static final String USERNAME_KEY = "username";
    public static final String PHONE_NUMBER_KEY = "phoneNumber";
    public static final String PHONE_VERIFIED_KEY = "phoneVerified";
    public static final String EMAIL_VERIFIED_KEY = "emailVerified";
    public static final String GENDER_KEY = "sex";

    private static final String IS_ANONYMOUS_USER = "isAnonymousUser";

    private static final String TAG = UserModel.class.getCanonicalName();
    private static final String START_PLAYING_KEY = "dateStartPlaying";
    private static final String REAL_NAME_KEY = "realName";
    private static final String FAVORITE_TEAMS_KEY = "android_favoriteTeams";

    private static final String GPS_TRIAL_AVAILABLE_COUNT = "GPSTrialAvailableCount";
    private static final String GPS_TRIAL_EXPIRES_DATE = "GPSTrialExpiresDate";
    private static final String GPS_TRIAL_USED_COUNT = "GPSTrialUsedCount";
    private static final String USER_IMAGE_KEY = "userImage";
    private static final String CONTACT_EMAIL = "contactEmail";
    /**
     * Same field name as START_PLAYING_KEY, so setStartPlayingDate feeds both getDateStartPlaying
     * and getExperience.
     */
    private static final String DATE_START_PLAYING = "dateStartPlaying";
    private static final String ADDRESS = "address";
    /**
     * Holds a JSON array string of course object ids, not a list field.
     */
    private static final String FAVORITE_COURSES_KEY = "favoriteCourses";
    private static final String BIRTHDAY_KEY = "dateOfBirth";
    private static final String VERIFICATION_CODE_KEY = "verificationCode";
    private static final String NATIONAL_NUMBER_KEY = "nationalNumber";

    private static final String PHONE_SMS_SENT_COUNT_KEY = "phoneSMSSentCount";

    public static ParseQuery<UserModel> getUserModelQuery() {
        return ParseQuery.getQuery(UserModel.class);
    }

    private void setFavoriteTeams(ArrayList<String> newFavoriteTeams) {
        put(UserModel.FAVORITE_TEAMS_KEY, newFavoriteTeams);
    }

    /**
     * Returns true and rewrites the whole JSON string only when the id is new; adding the same
     * course again leaves the field untouched and returns false. An unset field starts from an
     * empty set, so the first add stores a one-element array.
     */
    public boolean addFavoriteCourse(CourseModel course) {
        HashSet<String> favoriteCoursesObjectIds = getFavoriteCoursesObjectIds();
        if (favoriteCoursesObjectIds == null) {
            favoriteCoursesObjectIds = new HashSet<>();
        }
        boolean add = favoriteCoursesObjectIds.add(course.getObjectId());
        if (add) {
            String courseIdsString = new GsonBuilder().create().toJson(favoriteCoursesObjectIds);
            put(FAVORITE_COURSES_KEY, courseIdsString);
            return true;
        }
        return false;
    }

    /**
     * add appends the id to the list field without checking whether it is already there.
     */
    public void addFavoriteTeam(GolfTeamModel team) {
        add(UserModel.FAVORITE_TEAMS_KEY, team.getObjectId());
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    /**
     * Never returns null. An unset birthday becomes 1 January 1980 at local midnight, because this
     * Date constructor adds 1900 to its year argument.
     */
    public Calendar getBirthdayDate() {
        Date date = getDate(BIRTHDAY_KEY);
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            date = new Date(80, Calendar.JANUARY, 1);
        }
        calendar.setTime(date);
        return calendar;
    }

    /**
     * An unset field yields an empty string rather than null.
     */
    public String getBirthdayLocalizedString() {
        Date date = getDate(BIRTHDAY_KEY);
        if (date != null) {
            return DateUtils.formatLocalizedDate(date);
        } else {
            return "";
        }
    }

    public String getContactEmail() {
        return getString(CONTACT_EMAIL);
    }

    public String getDateStartPlaying() {
        Date date = getDate(START_PLAYING_KEY);
        if (date != null) {
            return DateUtils.formatLocalizedDate(date);
        } else {
            return "";
        }
    }

    /**
     * A null start date yields an Experience of 0 years and 0 tenths.
     */
    public Experience getExperience() {
        Date date = getDate(DATE_START_PLAYING);
        return new Experience(date);
    }

    @SuppressWarnings("unchecked")
    public HashSet<String> getFavoriteCoursesObjectIds() {
        // Gson returns null for a null string, so an unset field gives a null set, which callers
        // here check for.
        String courseIdsString = getString(FAVORITE_COURSES_KEY);
        // The anonymous TypeToken subclass keeps the HashSet<String> type at runtime, so Gson
        // decodes into a set of strings.
        Type hashStringToken = new TypeToken<HashSet<String>>() {
        }.getType();
        return new GsonBuilder().create().fromJson(courseIdsString, hashStringToken);
    }

    /**
     * Returns null when unset; otherwise it returns the stored list itself, cast without a check
     * on its element type.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getFavoriteTeams() {
        if (get(FAVORITE_TEAMS_KEY) == null) {
            return null;
        }
        return (ArrayList<String>) get(FAVORITE_TEAMS_KEY);
    }

    public GPSPurchaseRecord getGPSPurchaseRecord() {
        return (GPSPurchaseRecord) get("gpsPurchaseRecord");
    }

    public Number getGPSTrialAvailableCount() {
        return getNumber(GPS_TRIAL_AVAILABLE_COUNT);
    }

    public Date getGPSTrialExpiresDate() {
        return getDate(GPS_TRIAL_EXPIRES_DATE);
    }

    public String getPhoneNumber() {
        return getString(PHONE_NUMBER_KEY);
    }

    /**
     * getInt gives 0 when the field is unset.
     */
    public int getPhoneSMSSentCount() {
        return getInt(PHONE_SMS_SENT_COUNT_KEY);
    }

    public ParseFile getProfilePicture() {
        return getParseFile(USER_IMAGE_KEY);
    }

    /**
     * Never returns null; an unset name becomes an empty string.
     */
    public String getRealName() {
        String name = getString(REAL_NAME_KEY);
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getSex() {
        return getString(GENDER_KEY);
    }

    public int getVerificationCode() {
        return getInt(VERIFICATION_CODE_KEY);
    }

    public boolean isAnonymousUser() {
        return getBoolean(IS_ANONYMOUS_USER);
    }

    public boolean isCourseAlreadyMyFavorite(CourseModel courseToCheck) {
        HashSet<String> favoriteCoursesObjectIds = getFavoriteCoursesObjectIds();
        if (favoriteCoursesObjectIds != null && courseToCheck != null) {
            return favoriteCoursesObjectIds.contains(courseToCheck.getObjectId());
        }
        return false;
    }

    public boolean isEmailVerified() {
        return getBoolean(EMAIL_VERIFIED_KEY);
    }

    public boolean isPhoneVerified() {
        return getBoolean(PHONE_VERIFIED_KEY);
    }

    public boolean isUserNameFilled() {
        boolean isFilled = (this.containsKey(REAL_NAME_KEY)
                && !(this.getString(REAL_NAME_KEY).isEmpty()));
        return isFilled;
    }

    /**
     * Either a verified email or a verified phone is enough.
     */
    public boolean isUserVerified() {
        return isEmailVerified() || isPhoneVerified();
    }

    /**
     * Mirrors addFavoriteCourse: false when the field is unset or the id is absent, otherwise the
     * smaller set is written back, possibly as an empty array.
     */
    public boolean removeFavoriteCourse(CourseModel course) {
        HashSet<String> favoriteCoursesObjectIds = getFavoriteCoursesObjectIds();
        if (favoriteCoursesObjectIds == null) {
            return false;
        }
        boolean remove = favoriteCoursesObjectIds.remove(course.getObjectId());
        if (remove) {
            String courseIdsString = new GsonBuilder().create().toJson(favoriteCoursesObjectIds);
            put(FAVORITE_COURSES_KEY, courseIdsString);
            return true;
        }
        return false;
    }

    /**
     * The fetched list is changed and then put back whole, replacing the field; an unset or empty
     * list leaves the field untouched.
     */
    public void removeFavoriteTeam(GolfTeamModel team) {
        ArrayList<String> teams = getFavoriteTeams();
        if (teams != null && teams.size() > 0) {
            if (teams.contains(team.getObjectId())) {
                teams.remove(team.getObjectId());
            }
            setFavoriteTeams(teams);
        }
    }

    public void setBirthday(Date date) {
        put(BIRTHDAY_KEY, date);
    }

    public void setGPSPurchaseRecord(GPSPurchaseRecord record) {
        // Null removes the key rather than storing a null value.
        if (record == null) {
            remove("gpsPurchaseRecord");
        } else {
            put("gpsPurchaseRecord", record);
        }
    }

    public void setGPSTrialAvailableCount(int count) {
        put(GPS_TRIAL_AVAILABLE_COUNT, count);
    }

    public void setGPSTrialExpiresDate(Date expiresDate) {
        if (expiresDate == null) {
            remove(GPS_TRIAL_EXPIRES_DATE);
        } else {
            put(GPS_TRIAL_EXPIRES_DATE, expiresDate);
        }
    }

    public void setNationalNumber(String number) {
        put(NATIONAL_NUMBER_KEY, number);
    }

    public void setPhoneNumber(String phoneNumber) {
        put(PHONE_NUMBER_KEY, phoneNumber);
    }

    public void setPhoneVerified(boolean verify) {
        put(PHONE_VERIFIED_KEY, verify);
    }

    public void setProfilePicture(ParseFile imageFile) {
        put(USER_IMAGE_KEY, imageFile);
    }

    public void setRealName(String realName) {
        this.put(REAL_NAME_KEY, realName);
    }

    public void setStartPlayingDate(Date date) {
        put(START_PLAYING_KEY, date);
    }

    /**
     * Stages a decrement of the available count and an increment of the used count. It then sets
     * the expiry one calendar day after d at the same time of day, stores it and returns it.
     */
    public Date useGPSTrial(Date d) {
        increment(GPS_TRIAL_AVAILABLE_COUNT, -1);
        increment(GPS_TRIAL_USED_COUNT);

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, 1);
        Date expireDate = c.getTime();
        setGPSTrialExpiresDate(expireDate);
        return expireDate;
    }

    /**
     * Whole years, capped at 100, plus tenths from 0 to 9, derived once at construction from the
     * time elapsed since the start date.
     */
    public static class Experience implements Serializable {
        private long intYear = 0;
        private long fractionYear = 0;

        public Experience(Date startPlayingDate) {
            Calendar startDate = Calendar.getInstance();
            if (startPlayingDate == null) {
                return;
            }
            startDate.setTime(startPlayingDate);

            // Both operands are long, so partial days are dropped before the result becomes a
            // double. For example, 400.9 elapsed days gives 400, and age = 400 / 365 ≈ 1.096.
            double days = (Calendar.getInstance().getTimeInMillis() - startDate.getTimeInMillis()) / (1000l * 60 * 60 * 24);
            double age = days / 365d;
            setIntYear((int) age);
            // Continuing the example, round(10 × 0.096) = round(0.96) = 1, giving 1 year and 1
            // tenth.
            setFractionYear((int) Math.round(10 * (age - this.getIntYear())));
        }

        public long getFractionYear() {
            return fractionYear;
        }

        public long getIntYear() {
            return intYear;
        }

        public void setFractionYear(int fractionYear) {
            // Rounding can reach 10, as with age 1.97 where round(9.7) = 10; it is clamped to 9 so
            // the label reads 1.9 instead of 1.10.
            if (fractionYear == 10) {
                this.fractionYear = 9;
            } else {
                this.fractionYear = fractionYear;
            }
        }

        public void setIntYear(int intYear) {
            this.intYear = Math.min(intYear, 100);
        }

        @Override
        public String toString() {
            // Under one year, the less-than-half-year label is shown unless tenths are 5 or more,
            // so 0.6 prints "0.6 年". Zero tenths print no decimal, as in "3 年".
            if (intYear < 1 && !(intYear == 0 && fractionYear >= 5)) {
                return "少於半年";
            } else {
                return Long.toString(getIntYear()) +
                        ((getFractionYear() > 0) ? '.' + Long.toString(getFractionYear()) : "") +
                        " 年";
            }
        }
    }

}
