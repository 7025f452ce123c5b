/*
 * Maps each score type to a marker style: circles for birdie and eagle, squares for bogeys,
 * doubled for the larger gap, and no marker for par or NONE.
 */
package dalnelia

import app.dto.ScoreType

fun ScoreType.toMarkerStyle(): MarkerStyle {
    return when (this) {
        ScoreType.BIRDIE -> MarkerStyle.CIRCLE
        ScoreType.EAGLE -> MarkerStyle.DOUBLE_CIRCLE
        ScoreType.BOGEY -> MarkerStyle.SQUARE
        ScoreType.DOUBLE_BOGEY -> MarkerStyle.DOUBLE_SQUARE
        ScoreType.PAR, ScoreType.NONE -> MarkerStyle.NONE
    }
}
