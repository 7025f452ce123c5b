/*
 * Replaces a team's captain or executive secretary. Both methods follow the same order: clear
 * titleInTeam on the current holder and save that holder, then point the team at the new member
 * and save the team, all on the injected dispatcher.
 */
package app.golf.data

import app.dto.GolfTeam
import app.dto.TeamMembership
import com.parse.ParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel

class TeamCaptainRepository(
    private val io: CoroutineDispatcher,
) : SetTeamCaptainUseCase, SetTeamExecutiveSecretaryUseCase {
    override suspend fun setCaptainPlayer(
        team: GolfTeam,
        member: TeamMembership,
    ): Result<Unit> = withContext(io) {
        // Both arguments must be the model subclasses, because the casts run before the try, so
        // another type throws rather than returning a failure.
        val teamModel = team as GolfTeamModel
        val memberModel = member as GolfTeamPlayerModel
        try {
            val currentCaptain = teamModel.getCaptainPlayer()
            if (currentCaptain != null) {
                currentCaptain.remove("titleInTeam")
                // The previous holder is saved before the team. If the team save then fails, the
                // cleared field stays cleared and a failure is returned.
                currentCaptain.save()
            }
            teamModel.setCaptainPlayer(memberModel)
            teamModel.save()
            Result.success(Unit)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }

    /** The executive secretary's slot, replaced as the captain's is. */
    override suspend fun invoke(
        team: GolfTeam,
        member: TeamMembership,
    ): Result<Unit> = withContext(io) {
        val teamModel = team as GolfTeamModel
        try {
            teamModel.getExecutiveSecretaryPlayer()?.let {
                it.remove("titleInTeam")
                it.save()
            }
            teamModel.setExecutiveSecretaryPlayer(member as GolfTeamPlayerModel)
            teamModel.save()
            Result.success(Unit)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
