/*
 * Serializable wrapper around a list of ADShareContent. It stores the reference it is given
 * without copying it, so later changes to that list show through the getter.
 */
package tw.com.welnenix.android.dao;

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
