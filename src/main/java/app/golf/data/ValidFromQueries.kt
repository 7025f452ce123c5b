package app.golf.data

import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date

/**
 * Restricts the query to rows whose `validFrom` column lies within the day of [date]:
 * from the start of the day (inclusive) to its end (exclusive), as given by [dayRangeOf].
 */
fun <T : ParseObject> ParseQuery<T>.whereValidOn(date: Date) {
    val range = dayRangeOf(date)
    whereGreaterThanOrEqualTo("validFrom", range.start)
    // Exclusive end keeps a row at the next midnight out of this day.
    whereLessThan("validFrom", range.endExclusive)
}
