/*
 * Describes an ads block: ids, text, layout and type strings, optional start and end date strings,
 * a nullable publish flag and a nullable list of Item entries.
 */
package tw.com.welnenix.golfaceapi.api.system.data

import java.util.ArrayList

data class Ads (
    val code: String,
    val endDate: String?,
    val id: String,
    val isPublished: Boolean?,
    val itemList: ArrayList<Item>?,
    val layout: String,
    val startDate: String?,
    val subTitle: String,
    val title: String,
    val type: String
) {
    /**
     * Named values for the code field.
     */
    companion object {
        const val CODE_HOMEPAGE_MAIN = "HOMEPAGE_MAIN"
        const val CODE_FAVORITE_COURSE = "FAVORITE_COURSE"
    }
}
