/*
 * Groups sale items under one date, with its display form, minPlayerPrice and total.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

data class Tickets(
    val date: String,
    val dateShow: String,
    val minPlayerPrice: Int,
    val ticketsList: ArrayList<SaleItem>,
    val total: Int
): Serializable
