/*
 * Pairs a non-null Int total with a nullable list of News items.
 */
package tw.com.welnenix.golfaceapi.api.system.response

import tw.com.welnenix.golfaceapi.api.system.data.News

data class NewsListData
    (
    val total: Int,
    val list: ArrayList<News>?
)
