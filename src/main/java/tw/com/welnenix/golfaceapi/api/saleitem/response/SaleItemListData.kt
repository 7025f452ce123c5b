/*
 * Pairs an Int total with a nullable SaleItem list; nothing here ties total to the list's size.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.response

import java.util.ArrayList
import tw.com.welnenix.golfaceapi.api.saleitem.data.SaleItem

data class SaleItemListData(
    val total: Int,
    val list: ArrayList<SaleItem>?
) {
}
