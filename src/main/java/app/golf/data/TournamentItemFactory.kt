/*
 * Gives Java callers a static entry point that builds one viewer's tournament summary through
 * TournamentSummaryMapper.
 */
package app.golf.data

import app.dto.TournamentSummaryDto
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

object TournamentItemFactory {
    @JvmStatic
    fun makeTournamentItem(tournament: GolfTeamTournamentModel, userId: String?): TournamentSummaryDto {
        return with(TournamentSummaryMapper) {
            tournament.buildSummary(userId)
        }
    }
}
