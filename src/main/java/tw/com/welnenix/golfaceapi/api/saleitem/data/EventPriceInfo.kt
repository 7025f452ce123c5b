/*
 * Immutable, serializable summary of an event's name, brief text and minimum prices, with every
 * field required and non-null.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class EventPriceInfo(
    val briefDescription: String,
    val minDiscount: Int,
    val minPlayerPrice: Int,
    val minPrice: Int,
    val name: String,
    val salePackagePrice: Int,
    val SalePersonPrice: Int
):Serializable
