/*
 * Maps a Parse "GPSPurchaseRecord" row with a getter and setter for each field: item name, price,
 * purchase date, receipt ID, validity, owning user and an expiry flag. The numeric getters convert
 * to primitives and return 0 when unset.
 */
package tw.com.welnenix.android.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("GPSPurchaseRecord")
public class GPSPurchaseRecord extends ParseObject  {
    public static ParseQuery<GPSPurchaseRecord> getQuery() {
        return ParseQuery.getQuery(GPSPurchaseRecord.class);
    }

    public String getItemName() {
        return getString("itemName");
    }

    /**
     * Reads the column twice; a missing price returns 0.0 instead of null.
     */
    public double getPrice() {
        if (getNumber("price") == null)
            return 0;
        else
            return getNumber("price").doubleValue();
    }

    public Date getPurchaseDate() {
        return getDate("purchaseDate");
    }

    public String getReceiptID() {
        return getString("receiptID");
    }

    public UserModel getUser() {
        return (UserModel) get("user");
    }

    public int getValidity() {
        // intValue truncates a stored fraction, so 30.9 returns 30; a missing validity returns 0.
        if (getNumber("validity") == null)
            return 0;
        else
            return getNumber("validity").intValue();
    }

    public boolean isExpired() {
        // getBoolean returns false when isExpired was never set.
        return getBoolean("isExpired");
    }

    public void setIsExpired(boolean isExpired) {
        put("isExpired", isExpired);
    }


    public void setItemName(String itemName) {
        put("itemName", itemName);
    }

    public void setPrice(double price) {
        put("price", price);
    }

    public void setPurchaseDate(Date purchaseDate) {
        put("purchaseDate", purchaseDate);
    }

    public void setReceiptID(String receiptID) {
        put("receiptID", receiptID);
    }

    public void setUser(UserModel user) {
        put("user", user);
    }

    public void setValidity(int validity) {
        put("validity", validity);
    }
}
