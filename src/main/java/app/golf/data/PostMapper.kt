/*
 * Converts Parse post, poll, comment and tournament models into the DTOs the UI reads, and works
 * out per-player read state for a post or poll. Every function is a stateless @JvmStatic, so Java
 * callers can use them as static methods. The functions taking Any? check the runtime type and
 * return null when it does not match.
 */
package app.golf.data

import app.dto.BulletinDetailDto
import app.dto.ClubModel
import app.dto.CommentRowDto
import app.dto.LessonModel
import app.dto.ObjectIds
import app.dto.PlayerReadState
import app.golf.ui.DateUtils
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel

object PostMapper {

    @JvmStatic
    fun toCommentItems(list: List<LessonModel>?): List<CommentRowDto> {
        // A null list yields an empty list. Each item must be a PostCommentModel at runtime, or
        // the cast throws.
        return (list ?: emptyList()).map { item ->
            val cmt = item as PostCommentModel
            val user = cmt.user
            CommentRowDto(
                objectId = ObjectIds.objectIdOf(cmt),
                authorUserObjectId = user?.objectId,
                authorRealName = user?.let { it.realName ?: "" },
                authorPhotoUrl = user?.profilePictureUrl,
                comment = cmt.comment,
                dateText = DateUtils.formatMonthDayTime(cmt.createdAt),
                dateFullText = DateUtils.formatDate(cmt.createdAt),
                isTemp = false
            )
        }
    }

    @JvmStatic
    fun buildReadSummary(players: List<GolfTeamPlayerModel>?, post: Any?, articlePostUserId: String?): PlayerReadState? {
        var readPlayers: List<GolfTeamPlayerModel>
        when (post) {
            is PostModel -> readPlayers = post.readPlayers
            is PollModel -> readPlayers = post.readPlayers
            else -> return null
        }

        // Only ACTIVE players linked to a non-anonymous user count. A null players list leaves
        // zero accounts, so the summary reports 0 unread of 0.
        val accountPlayers = (players ?: emptyList()).filter { golfTeamPlayer ->
            (
                golfTeamPlayer.status == "ACTIVE" &&
                    golfTeamPlayer.user.let { user -> user != null && !user.isAnonymousUser }
                )
        }

        val isReadArray = BooleanArray(accountPlayers.size)
        var readCount = 0
        for (i in accountPlayers.indices) {
            val player = accountPlayers[i]
            // Example: five counted players, two of whom appear in readPlayers by objectId, give
            // readCount 2 and unreadCount 3; the break keeps a player from being counted twice. A
            // player matching articlePostUserId is only marked while readPlayers has at least one
            // entry.
            for (readPlayer in readPlayers) {
                if (ObjectIds.objectIdOf(player) == articlePostUserId ||
                    ObjectIds.objectIdOf(player) == ObjectIds.objectIdOf(readPlayer)
                ) {
                    readCount++
                    isReadArray[i] = true
                    break
                }
            }
        }

        return PlayerReadState(
            unreadCount = accountPlayers.size - readCount,
            accountCount = accountPlayers.size,
            isReadArray = isReadArray,
            hasAccountPlayers = accountPlayers
        )
    }

    @JvmStatic
    fun toPostItem(model: Any?): BulletinDetailDto? {
        // Anything other than a PostModel, including a PollModel, yields null.
        val post = model as? PostModel ?: return null
        return BulletinDetailDto(
            objectId = ObjectIds.objectIdOf(post),
            title = post.title,
            content = post.content,
            postDate = post.postDate,
            isSticky = post.isSticky,
            notifyStopped = post.existedStopNotificationUser()
        )
    }

    @JvmStatic
    fun isPostOrPoll(model: Any?): Boolean = model is PostModel || model is PollModel

    @JvmStatic
    fun getReadPlayers2(model: Any?): MutableList<GolfTeamPlayerModel>? {
        return when (model) {
            is PostModel -> model.readPlayers
            is PollModel -> model.readPlayers
            else -> null
        }
    }

    @JvmStatic
    fun getTournamentPost(model: Any?): ClubModel? {
        // Null when the model is not a tournament or when it has no tournament post.
        return (model as? GolfTeamTournamentModel)?.tournamentPost
    }
}
