package app.golf.data

import java.util.Date

/**
 * `[start, endExclusive)` range of a calendar day.
 */
internal data class CalendarDayRange(
    val start:        Date,
    val endExclusive: Date,
)
