/*
 * Wraps a list of ADShareContent entries in one Serializable object; the constructor and the
 * setter store the given list reference without copying it, and the getter returns that same
 * reference.
 */
package tw.com.welnenix.android.infrastructure.dao;

import java.io.Serializable;
import java.util.List;

public class ADShareItems implements Serializable {
    private List<ADShareContent> adShareContentList;

    public ADShareItems(List<ADShareContent> adShareContentList) {
        this.adShareContentList = adShareContentList;
    }


    public List<ADShareContent> getAdShareContentList() {
        return adShareContentList;
    }

    public void setAdShareContentList(List<ADShareContent> adShareContentList) {
        this.adShareContentList = adShareContentList;
    }
}
