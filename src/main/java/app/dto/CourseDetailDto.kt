package app.dto

/**
 * Course detail data.
 */
data class CourseDetailDto(
    val phoneNumber: String?,
    val address: String?,
    val holesCount: Int,
    val weekendsPrice: String?,
    val weekdaysPrice: String?,
    val caddyPrice: String?,
    val cartPrice: String?,
    val notes: String?
)
