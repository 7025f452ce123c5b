/*
 * Parse record for a GPS issue report from a user. It captures device and OS details, app version,
 * course and hole, a category, free-text detail and a fixed flag. Setters only stage values with
 * put, and nothing is sent until the caller saves the object. Getters read the same keys back, so
 * each setter and its getter must keep their key strings in step.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("GPSIssueFeedback")
public class GPSIssueFeedback extends ParseObject {
    public static ParseQuery<GPSIssueFeedback> getQuery() {
        return ParseQuery.getQuery(GPSIssueFeedback.class);
    }

    /**
     * Cast of the stored pointer; null when no user is set.
     */
    public UserModel getUser() {
        return (UserModel) get("user");
    }

    public String getOS() {
        return getString("os");
    }

    public String getOSVersion() {
        return getString("osVersion");
    }

    public String getAppVersion() {
        return getString("appVersion");
    }

    public String getManufacturer() {
        return getString("manufacturer");
    }

    public String getPhoneModel() {
        return getString("phoneModel");
    }

    public String getCourseName() {
        return getString("courseName");
    }

    /**
     * 0 when the hole number is unset, as Parse's getInt gives for missing fields.
     */
    public int getHoleNumber() {
        return getInt("holeNumber");
    }

    public String getCategory() {
        return getString("category");
    }

    public String getDetail() {
        return getString("detail");
    }

    /**
     * An unset flag reads as false, so a report counts as not fixed until setIsFixed(true) is
     * saved.
     */
    public boolean isFixed() {
        if (get("fixed") == null) {
            return false;
        } else {
            return getBoolean("fixed");
        }
    }

    public void setUser(UserModel user) {
        put("user", user);
    }

    public void setOS(String OS) {
        put("os", OS);
    }

    public void setOSVersion(String OSVersion) {
        put("osVersion", OSVersion);
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
    }

    public void setManufacturer(String manufacturer) {
        put("manufacturer", manufacturer);
    }

    public void setPhoneModel(String phoneModel) {
        put("phoneModel", phoneModel);
    }

    public void setCourseName(String courseName) {
        put("courseName", courseName);
    }

    public void setHoleNumber(int holeNumber) {
        put("holeNumber", holeNumber);
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public void setDetail(String detail) {
        put("detail", detail);
    }

    public void setIsFixed(boolean isFixed) {
        put("fixed", isFixed);
    }
}
