package app.tournament

import app.dto.TournamentDto
import app.dto.TournamentModel2
import tw.com.welnenix.android.infrastructure.parseobject.TournamentModel

/** The tournaments shown in More, from the server or, when [cached], from the local pin. */
interface TournamentListSource {
    /**
     * Failures come back inside the Result rather than being thrown.
     */
    suspend fun fetchTournaments(cached: Boolean): Result<List<TournamentModel2>>
}

/** One tournament's summary as the `getTournamentSummary` cloud function returns it. */
interface TournamentSummarySource {
    /**
     * Values are nullable, keyed by the function's field names.
     */
    suspend fun fetchSummary(tournamentObjectId: String): Result<HashMap<String, Any?>>
}

/** A stored tournament as a list row. */
object TournamentMapper {
    /**
     * Copies the fields one to one; courseName is null when the tournament has no course.
     */
    fun map(model: TournamentModel): TournamentDto = TournamentDto(
        objectId = model.objectId,
        tournamentName = model.tournamentName,
        year = model.year,
        gameDates = model.gameDates,
        isTournamentFinished = model.isTournamentFinished,
        courseName = model.course?.courseName,
    )
}
