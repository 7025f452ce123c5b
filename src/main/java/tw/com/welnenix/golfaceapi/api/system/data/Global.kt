/*
 * Immutable set of nullable contact fields: address, email, phone, fbMessanger and lineAt.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Global(
    val address: String?,
    val contactEmail: String?,
    val contactPhone: String?,
    val fbMessanger: String?,
    val lineAt: String?
)
