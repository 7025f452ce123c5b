/*
 * Read-only Parse model for a subscription plan. It offers a query over its class and getters for
 * code, plan type and type. The TYPE_* constants name three type values.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("SubscriptionPlan")
public class SubscriptionPlan extends ParseObject {

    public static final String TYPE_MEDIA = "MEDIA";
    public static final String TYPE_GPS = "GPS";
    public static final String TYPE_MIX = "MIX";

    public static ParseQuery<SubscriptionPlan> getQuery() {
        return ParseQuery.getQuery(SubscriptionPlan.class);
    }

    public String getCode() {
        return getString("code");
    }

    public String getPlanType() {
        return getString("planType");
    }

    public String getType() {
        return getString("type");
    }
}
