/*
 * Immutable, serializable pricing record with caddy, cart and guest counts and per-person, package
 * and markup prices; eventPriceInfo may be null.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class Spec(
    val caddyNumber: Int,
    val cartNumber: Int,
    val guestNumber: Int,
    val id: String,
    val listMarkupPrice: String,
    val listPersonPrice: Int,
    val markupPrice: String,
    val name: String,
    val salePackagePrice: Int,
    val salePersonPrice: Int,
    val savePrice: Int,
    val serviceQuantity: Int,
    val caddyPrice: Int,
    val cartPrice: Int,
    val eventPriceInfo: EventPriceInfo?): Serializable
