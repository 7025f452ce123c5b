/*
 * Captures one player slot by index, with presence, link and favorite flags and nullable text
 * fields.
 */
package app.dto

data class PlayerSnapshot(
    val slotIndex: Int,
    val isPresent: Boolean,
    val isLinked: Boolean,
    val objectId: String?,
    val realName: String?,
    val nickname: String?,
    val note: String?,
    val contact: String?,
    val profilePictureUrl: String?,
    val isFavorite: Boolean,
)
