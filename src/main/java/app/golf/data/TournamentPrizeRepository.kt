package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

/**
 * [TournamentPrizeSource] backed by Parse: adds or edits a prize of a
 * tournament, saves it and pins it locally.
 */
class TournamentPrizeRepository(
    private val io: CoroutineDispatcher,
) : SavePrizeEndpoint {

    override suspend fun savePrize(
        tournamentId: String?,
        isEdit:       Boolean,
        prizeIndex:   Int,
        prizeName:    String?,
        description:  String?,
        amount:       String?,
    ): Result<Unit> = withContext(io) {
        try {
            // Makes a reference by id and fetches it, as an edit reads the stored prize list. The
            // edit is applied to this reference and then saved.
            val t: GolfTeamTournamentModel =
                ParseObject.createWithoutData(GolfTeamTournamentModel::class.java, tournamentId)
            t.fetch<GolfTeamTournamentModel>()
            // prizeIndex is used only when editing. Adding ignores it.
            if (isEdit) t.editPrize(prizeIndex, prizeName, description, amount)
            else        t.addPrize(prizeName, description, amount)
            // The prize is pinned only after the save succeeds. Only a ParseException from the
            // save becomes a failure.
            t.save()
            // Pinning is best-effort; a failure here does not fail the save.
            runCatching { t.pin("TeamTournament") }
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }
}
