/*
 * Parse-backed coupon for an ad, holding image and button display strings, an issued count, a
 * click counter and a relation of users. Counter and relation changes stay local until the object
 * is saved.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

@ParseClassName("ADCoupon")
public class ADCoupon extends ParseObject {
    public static final String TYPE_GPS_TICKET = "ADCouponGPSTicket";

    public static ParseQuery<ADCoupon> getQuery() {
        return ParseQuery.getQuery(ADCoupon.class);
    }

    public String getType() {
        return getString("type");
    }

    public String getImageURL() {
        return getString("imageURL");
    }

    public String getButtonTitle() {
        return getString("buttonTitle");
    }

    public String getButtonColor() {
        return getString("buttonColor");
    }

    public String getButtonTitleColor() {
        return getString("buttonTitleColor");
    }

    public String getSubmittedButtonTitle() {
        return getString("submittedButtonTitle");
    }

    public String getNote() {
        return getString("note");
    }

    /**
     * getInt returns 0 when the field is absent.
     */
    public int getCount() {
        return getInt("count");
    }

    /**
     * increment adds one on the next save, and the server applies it so that concurrent clients do
     * not overwrite each other.
     */
    public void addClickCount() {
        increment("clickCount");
    }

    public ParseRelation<ParseUser> getUsers() {
        return getRelation("users");
    }

    /**
     * Adds one user to the existing relation and removes none.
     */
    public void setUsers(ParseUser user) {
        getUsers().add(user);
    }
}
