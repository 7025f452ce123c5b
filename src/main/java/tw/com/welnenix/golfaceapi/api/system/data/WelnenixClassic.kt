/*
 * Immutable record of one course, and every field is non-null, so each value must be supplied.
 */
package tw.com.welnenix.golfaceapi.api.system.data

/**
 * Prices and the *NumberShow fields are Strings while minPlayerPrice is an Int, so comparing them
 * needs parsing first; coordinates are Doubles.
 */
data class WelnenixClassic(
    val area: String,
    val caddyNumberShow: String,
    val cartNumberShow: String,
    val county: String,
    val courseAddress: String,
    val courseBriefDescription: String,
    val courseCaddyPrice: String,
    val courseCartPrice: String,
    val courseDescription: String,
    val courseId: String,
    val courseImage: String,
    val courseLat: Double,
    val courseLong: Double,
    val courseName: String,
    val coursePhone: String,
    val courseShortName: String,
    val courseWeekdaysPrice: String,
    val courseWeekendsPrice: String,
    val description: String,
    val guestNumberShow: String,
    val holesCount: Int,
    val maxTicketNum: Int,
    val minPlayerPrice: Int,
    val orderNum: Int
)
