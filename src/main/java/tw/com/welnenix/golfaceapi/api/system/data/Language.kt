/*
 * Immutable language record; as a data class, equality compares all four fields.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Language(
    val flagImage: String,
    val langCode: String,
    val name: String,
    val objectId: String
)
