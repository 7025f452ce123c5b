/*
 * Turns post and poll Parse objects into BulletinSummaryDto rows for the current user. Both kinds
 * share the author extraction and read-state logic, so they display alike; they differ only in
 * which fields feed the content and date and in the poll-finished flag.
 */
package app.golf.data

import app.dto.BulletinSummaryDto
import app.dto.ObjectIds
import app.golf.ui.DateUtils
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * Maps posts and polls to [BulletinSummaryDto]s.
 */
internal object PostItemMapper {

    /**
     * Yields (realName, photoUrl). Both are null when the author is absent, not fetched, or has no
     * user, while a present user with no name gives an empty name.
     */
    private fun authorOf(model: GolfTeamPlayerModel?): Pair<String?, String?> {
        if (model == null || !model.isDataAvailable) return null to null
        val u = model.user ?: return null to null
        val profilePicture = u.profilePictureUrl
        val realName = u.realName ?: ""
        return realName to profilePicture
    }

    private fun isUnread(
        readPlayers: List<GolfTeamPlayerModel>?,
        currentUserId: String?,
    ): Boolean {
        // A missing read list or current user counts as unread.
        if (readPlayers == null || currentUserId == null) return true
        // Unread when no reader's object id matches, e.g. readers a and b with user c gives true.
        return readPlayers.none { p -> ObjectIds.objectIdOf(p) == currentUserId }
    }

    @JvmStatic
    fun toPostItem(post: PostModel, currentUserId: String?): BulletinSummaryDto {
        val (authorName, authorPhoto) = authorOf(post.author)
        return BulletinSummaryDto(
            postTitle      = post.title,
            postContent    = post.content,
            authorRealName = authorName,
            authorPhotoUrl = authorPhoto,
            date           = DateUtils.formatDateTimeSecond(post.postDate),
            isSticky       = post.isSticky,
            isUnRead       = isUnread(post.readPlayers, currentUserId),
            isPollFinished = false,
            commentCount   = post.commentsCount,
        )
    }

    /**
     * Polls use description as content and createdAt as the date, where posts use content and
     * postDate; posts always report isPollFinished as false.
     */
    @JvmStatic
    fun toPollItem(poll: PollModel, currentUserId: String?): BulletinSummaryDto {
        val (authorName, authorPhoto) = authorOf(poll.author)
        return BulletinSummaryDto(
            postTitle      = poll.title,
            postContent    = poll.description,
            authorRealName = authorName,
            authorPhotoUrl = authorPhoto,
            date           = DateUtils.formatDateTimeSecond(poll.createdAt),
            isSticky       = poll.isSticky,
            isUnRead       = isUnread(poll.readPlayers, currentUserId),
            isPollFinished = poll.isPollFinished,
            commentCount   = poll.commentsCount,
        )
    }
}
