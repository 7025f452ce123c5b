/*
 * Holds one notification as an immutable data class and exposes it through MessageModel, mapping
 * two team fields onto the interface's id and title.
 */
package app.dto

import java.util.Date

data class NotificationDto(
    override val objectId: String?,
    override val message: String?,
    override val action: String?,
    override val destination: String?,
    override val detailDestination: String?,
    override val isPublicMessage: Boolean,
    override val isRead: Boolean,
    override val isFetched: Boolean,
    override val userImageUrl: String?,
    override val availableForVersion: String?,
    override val availableBelowVersion: Number?,
    override val availableAboveVersion: Number?,
    override val createdAt: Date?,
    val golfTeamObjectId: String?,
    val golfTeamPhotoUrl: String?,
) : MessageModel {

    /**
     * MessageModel callers reading messageId receive golfTeamPhotoUrl.
     */
    override val messageId: String?
        get() = golfTeamPhotoUrl

    /**
     * title is served from golfTeamObjectId rather than message.
     */
    override val title: String?
        get() = golfTeamObjectId
}
