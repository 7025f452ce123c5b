package app.dto

/**
 * User row.
 */
data class UserDto(
    override val objectId: String?,
    override val realName: String,
    override val profilePictureUrl: String?
) : UserProfile
