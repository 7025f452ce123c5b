/*
 * Holds an integer total next to a nullable ArrayList of OrderInfo entries.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.payment.data.OrderInfo

data class OrderListData (
    val total: Int,
    val list: ArrayList<OrderInfo>?
)
