/*
 * Turns duration unit symbols into DurationUnit values. Single ISO designators allow only D
 * outside the time part and H, M or S inside it. Short names run from d down to ns. Any other
 * input throws IllegalArgumentException.
 */
package duration

internal fun parseIsoUnit(symbol: Char, time: Boolean): DurationUnit = if (!time) {
    when (symbol) {
        'D' -> DurationUnit.DAYS
        else -> throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $symbol")
    }
} else {
    // Inside the time part, M is read as minutes.
    when (symbol) {
        'H' -> DurationUnit.HOURS
        'M' -> DurationUnit.MINUTES
        'S' -> DurationUnit.SECONDS
        else -> throw IllegalArgumentException("Invalid duration ISO time unit: $symbol")
    }
}

internal fun fromShortName(shortName: String): DurationUnit = when (shortName) {
    "d" -> DurationUnit.DAYS
    "h" -> DurationUnit.HOURS
    "m" -> DurationUnit.MINUTES
    "s" -> DurationUnit.SECONDS
    "ms" -> DurationUnit.MILLISECONDS
    "us" -> DurationUnit.MICROSECONDS
    "ns" -> DurationUnit.NANOSECONDS
    else -> throw IllegalArgumentException("Unknown duration unit short name: $shortName")
}
