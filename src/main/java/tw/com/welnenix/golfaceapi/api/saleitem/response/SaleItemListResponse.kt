/*
 * Wraps a nullable SaleItemListData payload beside status text and an optional code and error
 * message.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.response

data class SaleItemListResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: SaleItemListData?
) {
}
