/*
 * Wraps a stored purchase record: each accessor reads or writes one named field of the underlying
 * Parse object, and getQuery starts queries over records of this class.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("GPSPurchaseRecord")
public class GPSPurchaseRecord extends ParseObject {

    public static ParseQuery<GPSPurchaseRecord> getQuery() {
        return ParseQuery.getQuery(GPSPurchaseRecord.class);
    }

    /**
     * Parse needs a public no-argument constructor to create instances of this subclass.
     */
    public GPSPurchaseRecord() {
        super();
    }

    public String getItemName() {
        return getString("itemName");
    }

    public void setItemName(String name) {
        put("itemName", name);
    }

    public int getValidity() {
        // An unset validity yields 0 instead of failing on intValue; a stored 30.7 would come back
        // as 30.
        if (getNumber("validity") == null) return 0;
        return getNumber("validity").intValue();
    }

    public void setValidity(int v) {
        put("validity", v);
    }

    public double getPrice() {
        // An unset price yields 0.0 rather than null.
        if (getNumber("price") == null) return 0;
        return getNumber("price").doubleValue();
    }

    public void setPrice(double p) {
        put("price", p);
    }

    public boolean isExpired() {
        // An absent flag reads as false.
        return getBoolean("isExpired");
    }

    public void setIsExpired(boolean b) {
        put("isExpired", b);
    }

    public Date getPurchaseDate() {
        return getDate("purchaseDate");
    }

    public void setPurchaseDate(Date date) {
        put("purchaseDate", date);
    }

    public String getReceiptID() {
        return getString("receiptID");
    }

    public void setReceiptID(String id) {
        put("receiptID", id);
    }

    public UserModel getUser() {
        // Returns null when unset; any non-UserModel value makes the cast throw.
        return (UserModel) get("user");
    }

    public void setUser(UserModel user) {
        put("user", user);
    }

}
