/*
 * Converts a UserModel into a UserProfile by copying its objectId, realName and profilePictureUrl
 * into a UserDto.
 */
package app.game

import app.dto.UserDto
import app.dto.UserProfile
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

abstract class UserModelMapper {
    companion object {
        fun UserModel.toUser(): UserProfile = this.let { model ->
            UserDto(
                objectId = model.objectId,
                realName = model.realName,
                profilePictureUrl = model.profilePictureUrl,
            )
        }
    }
}
