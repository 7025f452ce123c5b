/*
 * A message's texts, creation date, version bounds, destinations and user image. Only the fetched,
 * public and read flags are non-null.
 */
package app.dto

import java.util.Date

interface MessageModel : BaseModel {
    val action: String?

    val availableAboveVersion: Number?

    val availableBelowVersion: Number?

    val availableForVersion: String?

    val createdAt: Date?

    val destination: String?

    val detailDestination: String?

    val message: String?

    val messageId: String?

    val title: String?

    val userImageUrl: String?

    val isFetched: Boolean

    val isPublicMessage: Boolean

    val isRead: Boolean
}
