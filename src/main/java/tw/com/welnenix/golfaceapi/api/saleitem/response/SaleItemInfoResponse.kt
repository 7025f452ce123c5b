/*
 * Carries a sale-item reply: status text, an optional code and error message, and a nullable
 * SaleItem payload.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.response

import tw.com.welnenix.golfaceapi.api.saleitem.data.SaleItem

data class SaleItemInfoResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: SaleItem?
) {
}
