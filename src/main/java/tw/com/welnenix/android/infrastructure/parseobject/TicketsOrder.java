/*
 * Parse-backed ticket order that exposes its number, type, status, contact details, dates and
 * cover display data through getters only.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("TicketsOrder")
public class TicketsOrder extends ParseObject {
    /**
     * The one type value named here for comparison with getType.
     */
    public static final String TYPE_LATE_BIRD = "GFTicketsLateBird";

    /**
     * Values that getStatus may be compared against; no method here changes the status.
     */
    public static final String STATUS_CONFIRM = "CONFIRM";
    public static final String STATUS_ACTIVATE = "ACTIVATE";
    public static final String STATUS_CHECKIN = "CHECKIN";
    public static final String STATUS_OVERDUE = "OVERDUE";

    public static ParseQuery<TicketsOrder> getQuery() {
        return ParseQuery.getQuery(TicketsOrder.class);
    }

    public String getOrderNumber() {
        return getString("orderNumber");
    }

    public String getStatus() {
        return getString("status");
    }

    /**
     * getDate returns null when a date is unset.
     */
    public Date getExpiredDate() {
        return getDate("expiredDate");
    }

    public Date getCheckDate() {
        return getDate("checkDate");
    }

    public String getOrderContactName() {
        return getString("orderContactName");
    }

    public String getOrderContactPhone() {
        return getString("orderContactPhone");
    }

    public String getCoverColorHex() {
        return getString("coverColorHex");
    }

    public String getCoverImageURL() {
        return getString("coverImageURL");
    }

    /**
     * Both JSON fields come back as raw strings and are not parsed here.
     */
    public String getCoverStringJSON() {
        return getString("coverStringJSON");
    }

    public String getContentStringJSON() {
        return getString("contentStringJSON");
    }

    public String getType() {
        return getString("type");
    }
}
