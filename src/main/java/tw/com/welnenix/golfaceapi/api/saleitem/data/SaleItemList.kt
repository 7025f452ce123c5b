/*
 * Serializable result holding a total count and a list of sale items that may be null.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class SaleItemList(val total: Int,
                        val list: ArrayList<SaleItem>?): Serializable
