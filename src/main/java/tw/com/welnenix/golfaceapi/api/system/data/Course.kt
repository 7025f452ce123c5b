/*
 * Immutable course record with location, coordinates, description, image, hole count and minimum
 * player price; no field is nullable.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Course(
    val area: String,
    val county: String,
    val courseDescription: String,
    val courseImage: String,
    val courseName: String,
    val holesCount: Int,
    val latitude: Double,
    val longitude: Double,
    val minPlayerPrice: Int,
    val objectId: String
)
