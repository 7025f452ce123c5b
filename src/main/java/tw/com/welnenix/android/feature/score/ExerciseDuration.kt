/*
 * Holds a time span split into whole hours and the minutes left over.
 */
package tw.com.welnenix.android.feature.score

data class ExerciseDuration(
    val hours: Long,
    val minutes: Long,
)
