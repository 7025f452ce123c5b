package app.notification

import app.dto.NotificationDto
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel

/** The list row of a stored notification, with its golf team's id and photo when it has one. */
internal fun NotificationModel.toNotificationModel(): NotificationDto = NotificationDto(
    objectId = objectId,
    message = message,
    action = action,
    destination = destination,
    detailDestination = detailDestination,
    isPublicMessage = isPublicMessage,
    isRead = isRead,
    isFetched = isFetched,
    userImageUrl = userImageUrl,
    availableForVersion = availableForVersion,
    availableBelowVersion = availableBelowVersion,
    availableAboveVersion = availableAboveVersion,
    createdAt = createdAt,
    golfTeamObjectId = golfTeam?.objectId,
    golfTeamPhotoUrl = golfTeam?.teamPhoto?.url,
)
