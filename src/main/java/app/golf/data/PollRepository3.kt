/*
 * Creates a single-selection poll for a team, saves its options in a second step, and then asks a
 * cloud function to send a notification about it. The poll is saved first because the options are
 * built with it. If saving the options fails, the poll is removed again and the save error is
 * returned.
 */
package app.golf.data

import app.dto.ObjectIds
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel

class PollRepository3(
    private val io: CoroutineDispatcher,
) : CreatePollWithOptionsEndpoint {
    override suspend fun createPoll(
        teamId: String,
        creatorId: String,
        title: String,
        description: String,
        sticky: Boolean,
        options: List<String>,
    ): Result<Unit> = withContext(io) {
        val poll = PollModel()
        try {
            poll.setGolfTeam(ParseObject.createWithoutData(GolfTeamModel::class.java, teamId))
            val creator = ParseObject.createWithoutData(GolfTeamPlayerModel::class.java, creatorId)
            poll.setAuthor(creator)
            poll.setACL(PollItemsBuilder.buildAcl())
            poll.setTitle(title)
            poll.setDescription(description)
            poll.setSticky(sticky)
            poll.addReadPlayer(creator)
            poll.setStatus("ONGOING")
            poll.setType("SingleSelection")
            poll.save()
        } catch (error: ParseException) {
            return@withContext Result.failure(AppErrors.ParseFailure(error))
        }

        // With fewer than two options, the poll stays saved without options, no notification is
        // sent, and the call still succeeds.
        if (options.size < 2) {
            return@withContext Result.success(Unit)
        }

        try {
            ParseObject.saveAll(PollItemsBuilder.buildOptions(poll, options))
            // Any failure of the notification call is swallowed, so it never turns a saved poll
            // into an error result.
            kotlin.runCatching {
                ParseCloud.callFunction<Any?>(
                    "sendNotificationForNewPoll",
                    mapOf("pollId" to ObjectIds.objectIdOf(poll)),
                )
            }
            Result.success(Unit)
        } catch (error: ParseException) {
            // Remove the poll again when its options could not be saved
            val rollback = kotlin.runCatching { poll.delete() }
            // If the immediate delete fails, the delete is queued to run later instead.
            if (rollback.isFailure) poll.deleteEventually()
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
