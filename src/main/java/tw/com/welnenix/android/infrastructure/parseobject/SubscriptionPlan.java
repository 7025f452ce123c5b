/*
 * Typed Parse object for a subscription plan that reads its code, plan type and type fields.
 * getQuery starts a query typed to this class, and three constants name known type values.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("SubscriptionPlan")
public class SubscriptionPlan extends ParseObject {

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

    public static final String TYPE_GPS = "GPS";
    public static final String TYPE_MEDIA = "MEDIA";
    public static final String TYPE_MIX = "MIX";
}
