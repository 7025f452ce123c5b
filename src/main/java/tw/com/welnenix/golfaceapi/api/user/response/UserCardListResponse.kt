/*
 * Holds a status, a nullable code and error text, and a nullable mutable ArrayList of CardInfo,
 * where null is distinct from an empty list.
 */
package tw.com.welnenix.golfaceapi.api.user.response

import tw.com.welnenix.golfaceapi.api.user.data.CardInfo

data class UserCardListResponse(
    val status: String,
    val statusCode: String?,
    val errorMsg: String?,
    val response: ArrayList<CardInfo>?,
)
