package app.golf.data

import app.dto.BulletinItem
import app.dto.ObjectIds
import app.golf.ui.DateUtils
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

/**
 * Maps posts and polls to [BulletinItem]s.
 */
internal object PostItemMapper {

    private fun authorOf(model: GolfTeamPlayerModel?): Pair<String?, String?> {
        // An author that is missing or not yet fetched gives a null name and a null photo.
        if (model == null || !model.isDataAvailable) return null to null
        val u = model.user ?: return null to null
        val profilePicture = u.profilePictureUrl
        // When a user is present, the name is "" rather than null. So a null name means there is
        // no author data at all.
        val realName = u.realName ?: ""
        return realName to profilePicture
    }

    private fun isUnread(
        readPlayers: List<GolfTeamPlayerModel>?,
        currentUserId: String?,
    ): Boolean {
        // An unknown reader list or an unknown current user counts as unread.
        if (readPlayers == null || currentUserId == null) return true
        // Readers are matched by object id only.
        return readPlayers.none { p -> ObjectIds.objectIdOf(p) == currentUserId }
    }

    @JvmStatic
    fun toPostItem(post: PostModel, currentUserId: String?): BulletinItem {
        val (authorName, authorPhoto) = authorOf(post.author)
        return BulletinItem(
            title          = post.title,
            content        = post.content,
            authorName     = authorName,
            authorPhotoUrl = authorPhoto,
            date           = DateUtils.formatDateTimeSecond(post.postDate),
            isSticky       = post.isSticky,
            isUnread       = isUnread(post.readPlayers, currentUserId),
            pollReadOnly   = false,
            commentsCount  = post.commentsCount,
        )
    }

    @JvmStatic
    fun toPollItem(poll: PollModel, currentUserId: String?): BulletinItem {
        val (authorName, authorPhoto) = authorOf(poll.author)
        return BulletinItem(
            title          = poll.title,
            content        = poll.description,
            authorName     = authorName,
            authorPhotoUrl = authorPhoto,
            date           = DateUtils.formatDateTimeSecond(poll.createdAt),
            isSticky       = poll.isSticky,
            isUnread       = isUnread(poll.readPlayers, currentUserId),
            pollReadOnly   = poll.isPollFinished,
            commentsCount  = poll.commentsCount,
        )
    }
}
