/*
 * Read-only Parse model for a ticket order. It offers a query over its class plus getters for
 * status, type, check and expiry dates, contact details, order number, and cover and content data.
 * The JSON fields come back as raw strings for callers to parse. The STATUS_* constants and
 * TYPE_LATE_BIRD name values of the status and type fields.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("TicketsOrder")
public class TicketsOrder extends ParseObject {
    public static final String STATUS_ACTIVATE = "ACTIVATE";
    public static final String STATUS_OVERDUE = "OVERDUE";
    public static final String STATUS_CHECKIN = "CHECKIN";
    public static final String STATUS_CONFIRM = "CONFIRM";
    public static final String TYPE_LATE_BIRD = "GFTicketsLateBird"; // Ticket Type

    public static ParseQuery<TicketsOrder> getQuery() {
        return ParseQuery.getQuery(TicketsOrder.class);
    }

    /**
     * Like the other getters, this returns null when the field is unset.
     */
    public Date getCheckDate() {
        return getDate("checkDate");
    }

    public String getContentStringJSON() {
        return getString("contentStringJSON");
    }

    public String getCoverColorHex() {
        return getString("coverColorHex");
    }

    public String getCoverImageURL() {
        return getString("coverImageURL");
    }

    public String getCoverStringJSON() {
        return getString("coverStringJSON");
    }

    public Date getExpiredDate() {
        return getDate("expiredDate");
    }

    public String getOrderContactName() {
        return getString("orderContactName");
    }

    public String getOrderContactPhone() {
        return getString("orderContactPhone");
    }

    public String getOrderNumber() {
        return getString("orderNumber");
    }

    public String getStatus() {
        return getString("status");
    }

    public String getType() {
        return getString("type");
    }
}
