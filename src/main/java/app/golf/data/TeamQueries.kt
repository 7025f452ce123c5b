package app.golf.data

import app.dto.GpsPurchaseRecordDto
import app.golf.ui.AclProvider
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.util.Calendar
import java.util.Date
import tw.com.welnenix.android.infrastructure.parseobject.GPSPurchaseRecord
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel

// Query and row helpers the team data sources share.

/** The calendar day (device time zone) that holds [date]. */
internal fun dayRangeOf(date: Date): CalendarDayRange {
    // For 15:30 on a day, start is 00:00 that day and end is 00:00 the next day.
    val day = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    val start = day.time
    // Adding one calendar day, not 24 hours, keeps the end at midnight across a daylight-saving
    // change.
    day.add(Calendar.DAY_OF_MONTH, 1)
    return CalendarDayRange(start, day.time)
}

/** Builds a query of [T], lets the caller configure it and runs it (blocking). */
object ParseQueryRunner {
    /**
     * Inline and reified so T::class.java is known at the call site; find blocks, so callers run
     * it on the io dispatcher.
     */
    inline fun <reified T : ParseObject> find(configure: (ParseQuery<T>) -> Unit): List<T> =
        ParseQuery.getQuery(T::class.java).also(configure).find()
}

/** A tournament with the pointers its screens read (as the list's, and its post). */
internal fun ParseQuery<GolfTeamTournamentModel>.configure() {
    addTournamentQueryDefaults(this)
    include("post")
}

/** A tournament with its course and zones, and its games with the cards, players and group creator their rows read. */
internal fun addTournamentQueryDefaults(query: ParseQuery<GolfTeamTournamentModel>) {
    query.include("course")
    query.include("courseZones")
    query.include("games")
    query.include("games.scoreCard0"); query.include("games.scoreCard1")
    query.include("games.scoreCard0.zone"); query.include("games.scoreCard1.zone")
    query.include("games.player0"); query.include("games.player1"); query.include("games.player2"); query.include("games.player3")
    query.include("games.tournamentGroupCreator.user")
}

/**
 * A record without a user maps to a null real name.
 */
object GpsPurchaseRecordMapper {
    fun map(record: GPSPurchaseRecord) = GpsPurchaseRecordDto(
        record.objectId, record.itemName, record.price, record.purchaseDate, record.user?.realName
    )
}

/** Poll options and the ACL a new poll gets. */
object PollItemsBuilder {
    /**
     * Each call builds a fresh public ACL from AclProvider.
     */
    fun buildAcl(): ParseACL = AclProvider.INSTANCE.createPublicAcl()

    /** Options for [poll] from the editor's new entries (PollOptionInput: name and order). */
    fun build(poll: PollModel, items: List<Any>): List<PollOptionModel> =
        items.filterIsInstance<PollOptionInput>().map { option(poll, it.name, it.order) }

    /** Options for a new [poll], ordered as [names] are. */
    fun buildOptions(poll: PollModel, names: List<String>): List<PollOptionModel> =
        names.mapIndexed { order, name -> option(poll, name, order) }

    private fun option(poll: PollModel, name: String, order: Int) = PollOptionModel().apply {
        this.poll = poll
        // The creator is whoever is signed in when the option is built.
        setCreator(ParseUser.getCurrentUser())
        this.name = name
        this.order = order
        acl = buildAcl()
    }
}

/**
 * Rows that another row of the same [key] supersedes: in each group all but the most recently
 * updated row (ties go to the greater id).
 */
internal fun <T> groupRowsBy(rows: List<T>, key: (T) -> Any?, id: (T) -> String?, updatedAt: (T) -> Date?): List<T> =
    rows.groupBy(key).values.flatMap { group ->
        group.sortedWith(compareByDescending<T> { updatedAt(it) }.thenByDescending { id(it) }).drop(1)
    }

/**
 * The row to edit for one player: the newest row on the edit date, else the newest row of the
 * previous date (which moves to the edit date). Every other row is left over.
 */
internal fun <T : Any> diffRows(rowsOnEditDate: List<T>, rowsOnPreviousDate: List<T>): EditTargetSelection {
    // Only the first row of each list is taken, so the lists must come newest first.
    val target = rowsOnEditDate.firstOrNull() ?: rowsOnPreviousDate.firstOrNull()
    // Identity, not equality, is used here, so an equal duplicate of the target still counts as
    // left over.
    return EditTargetSelection(target, (rowsOnEditDate + rowsOnPreviousDate).filter { it !== target })
}
