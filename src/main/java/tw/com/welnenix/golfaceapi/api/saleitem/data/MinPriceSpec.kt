/*
 * Immutable, serializable price spec in which every field is nullable yet has no default, and
 * markup prices are text while other prices are Int.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class MinPriceSpec(
    val caddyNumber: Int?,
    val cartNumber: Int?,
    val guestNumber: Int?,
    val id: String?,
    val listMarkupPrice: String?,
    val listPersonPrice: Int?,
    val markupPrice: String?,
    val name: String?,
    val salePackagePrice: Int?,
    val salePersonPrice: Int?,
    val savePrice: Int?,
    val serviceQuantity: Int?
):Serializable
