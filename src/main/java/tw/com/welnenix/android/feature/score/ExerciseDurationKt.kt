/*
 * Turns a game's linked start and end times into hours and minutes. It gives null when either time
 * is missing, the end is not after the start, or the span is under one minute.
 */
@file:JvmName("ExerciseDurationKt")

package tw.com.welnenix.android.feature.score

import app.dto.GameSnapshot
import java.util.Date

fun exerciseDuration(game: GameSnapshot): ExerciseDuration? =
    game.linkedGameTimeRange?.let { exerciseDuration(it.playAt, it.endAt) }

fun exerciseDuration(startAt: Date?, endAt: Date?): ExerciseDuration? {
    if (startAt == null || endAt == null || !endAt.after(startAt)) return null

    // Leftover seconds are dropped. For example, 90 min 30 s is 5,430,000 ms, which gives 90
    // minutes, or 1 hour 30 minutes.
    val totalMinutes = (endAt.time - startAt.time) / MILLIS_PER_MINUTE
    if (totalMinutes == 0L) return null

    return ExerciseDuration(
        hours = totalMinutes / MINUTES_PER_HOUR,
        minutes = totalMinutes % MINUTES_PER_HOUR,
    )
}

private const val MILLIS_PER_MINUTE = 60_000L
private const val MINUTES_PER_HOUR = 60L
