/*
 * Parse-backed record of one ad action, tying a type string to a user and the ADContent it belongs
 * to, plus a free-form destination string. The getters and setters only read and write fields of
 * the underlying ParseObject, so changes reach the server only when the object is saved.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

@ParseClassName("ADAction")
public class ADAction extends ParseObject {
    /**
     * Field key for the action type; the four TYPE_ constants below are the values meant to be
     * written under it.
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_COUPON = "ADActionCoupon";
    public static final String TYPE_PHONE = "ADActionPhone";
    public static final String TYPE_FORM = "ADActionForm";
    public static final String TYPE_BUTTON = "ADActionButton";

    public static final String USER_KEY = "user";
    public static final String AD_CONTENT_KEY = "adContent";

    public static ParseQuery<ADAction> getQuery() {
        return ParseQuery.getQuery(ADAction.class);
    }

    public void setType(String type) {
        put(TYPE_KEY, type);
    }

    public String getType() {
        return getString(TYPE_KEY);
    }

    public void setUser(UserModel user) {
        put(USER_KEY, user);
    }

    public ParseUser getUser() {
        return getParseUser(USER_KEY);
    }

    public void setADContent(ADContent adContent) {
        put(AD_CONTENT_KEY, adContent);
    }

    /**
     * The cast throws ClassCastException if the field holds anything other than an ADContent; an
     * absent field returns null.
     */
    public ADContent getADContent() {
        return (ADContent) get(AD_CONTENT_KEY);
    }

    /**
     * The getter and setter share the literal key "actionDestination", so renaming it means
     * changing both.
     */
    public String getActionDestination() {
        return getString("actionDestination");
    }

    public void setActionDestination(String actionDestination) {
        put("actionDestination", actionDestination);
    }
}
