/*
 * A user's real name and profile picture URL, both nullable.
 */
package app.dto

interface UserProfile : BaseModel {

    val profilePictureUrl: String?

    val realName: String?
}
