package app.golf.data

import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import java.util.Date

/**
 * Helpers for lists of [GolfTeamHandicapModel] rows. They delegate to the generic row
 * helpers of this package and supply the handicap-specific key, id and timestamp accessors.
 */
object HandicapRows {

    /** Groups [rows] by (player, validFrom day) through [groupRowsBy], using `updatedAt` as timestamp. */
    @JvmStatic
    fun groupByPlayerDay(rows: List<GolfTeamHandicapModel>): List<GolfTeamHandicapModel> =
        groupRowsBy(rows, ::playerDayKey, { it.objectId }, { it.updatedAt })

    /** Groups [rows] by (player, validFrom day) through [groupRowsByKey], using `updatedAt` as timestamp. */
    fun groupRowsByPlayerDay(rows: List<GolfTeamHandicapModel>): List<GolfTeamHandicapModel> =
        groupRowsBy(rows, key = ::playerDayKey, id = { it.objectId }, updatedAt = { it.updatedAt })

    /** Diff two day's rows; see the generic [diffRows] for the result semantics. */
    @JvmStatic
    fun diffRowsByDate(
        rowsOnEditDate: List<GolfTeamHandicapModel>,
        rowsOnPreviousDate: List<GolfTeamHandicapModel>,
    ): EditTargetSelection =
        diffRows(rowsOnEditDate, rowsOnPreviousDate)

    /** The board's column order: the latest `validFrom` first (the query returns them oldest first). */
    @JvmStatic
    fun sortByDate(rows: List<GolfTeamHandicapModel>): List<GolfTeamHandicapModel> =
        rows.sortedByDescending { it.validFrom }

    /** Grouping key: the player's object id and the start of the `validFrom` day. */
    private fun playerDayKey(row: GolfTeamHandicapModel): Pair<String?, Date?> =
        row.player?.objectId to row.validFrom?.let { dayRangeOf(it).start }
}
