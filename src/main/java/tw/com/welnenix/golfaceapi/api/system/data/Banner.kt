/*
 * Describes a banner: link and mobile link, name, object id, an Int order number, large and small
 * picture strings, title and type.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Banner (
    val link: String,
    val mobileLink: String,
    val name: String,
    val objectId: String,
    val orderNum: Int,
    val pictureLarge: String,
    val pictureSmall: String,
    val title: String,
    val type: String
) {
    /**
     * Three of these values end with an underscore and three do not, and names differ from values,
     * e.g. APP_COURSE_INFO holds "APP_COURSEINFO_".
     */
    companion object {
        const val WEB = "WEB"
        const val APP_TAB_PROFILE = "APP_TAB_PROFILE"
        const val APP_COURSE_INFO = "APP_COURSEINFO_"
        const val APP_TICKET_INFO = "APP_TICKETINFO_"
        const val APP_NEWS_INFO = "APP_NEWSINFO_"
        const val APP_TICKET_LIST_ALL = "APP_TICKETLIST_ALL"
    }
}
