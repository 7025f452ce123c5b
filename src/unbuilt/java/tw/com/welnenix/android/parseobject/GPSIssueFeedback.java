/*
 * Maps a Parse "GPSIssueFeedback" row with paired getters and setters for a report's course, hole,
 * category, detail, device and app details, the reporting UserModel and a fixed flag. The setters
 * only stage values on the object with put; nothing here saves it.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("GPSIssueFeedback")
public class GPSIssueFeedback extends ParseObject {

    public static ParseQuery<GPSIssueFeedback> getQuery() {
        return ParseQuery.getQuery(GPSIssueFeedback.class);
    }
    public String getAppVersion() {
        return getString("appVersion");
    }

    public String getCategory() {
        return getString("category");
    }

    public String getCourseName() {
        return getString("courseName");
    }

    public String getDetail() {
        return getString("detail");
    }

    public int getHoleNumber() {
        // getInt gives 0 when holeNumber is absent, so this getter cannot tell an unset hole from
        // a stored 0.
        return getInt("holeNumber");
    }

    public String getManufacturer() {
        return getString("manufacturer");
    }

    public String getOS() {
        return getString("os");
    }

    public String getOSVersion() {
        return getString("osVersion");
    }

    public String getPhoneModel() {
        return getString("phoneModel");
    }

    public UserModel getUser() {
        // Casts the stored object to UserModel; the result is null when the column is absent.
        return (UserModel) get("user");
    }

    public boolean isFixed() {
        // An absent fixed column reads as false; setIsFixed writes to the same fixed key.
        final Object isFixed = get("fixed");

        if (isFixed == null) {
            return false;
        } else {
            return getBoolean("fixed");
        }
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public void setCourseName(String courseName) {
        put("courseName", courseName);
    }

    public void setDetail(String detail) {
        put("detail", detail);
    }

    public void setHoleNumber(int holeNumber) {
        put("holeNumber", holeNumber);
    }

    public void setIsFixed(boolean isFixed) {
        put("fixed", isFixed);
    }

    public void setManufacturer(String manufacturer) {
        put("manufacturer", manufacturer);
    }

    public void setOS(String os) {
        put("os", os);
    }

    public void setOSVersion(String osVersion) {
        put("osVersion", osVersion);
    }

    public void setPhoneModel(String phoneModel) {
        put("phoneModel", phoneModel);
    }

    public void setUser(UserModel user) {
        put("user", user);
    }
}
