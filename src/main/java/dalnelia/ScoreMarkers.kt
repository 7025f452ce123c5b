/*
 * Draws score markers on a Canvas and picks a color for each score type. ScoreMarker skips the
 * canvas for NONE. Otherwise it hands stroke, gap, style and color to drawMarker, which sizes
 * every shape from the canvas height, so the marker scales with the modifier's size. The radius
 * parameter is used as the stroke width, not as a circle radius. scoreColor gives birdie and eagle
 * the under-par color, par its own color, and bogeys and NONE the over-par color.
 */
package dalnelia

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dto.ScoreType

@Composable
fun ScoreMarker(
    style: MarkerStyle,
    modifier: Modifier = Modifier,
    color: Color = ScoreColors.defaultMarker(),
    radius: Dp = 1.5.dp,
    gap: Dp = 3.dp,
) {
    if (style == MarkerStyle.NONE) return
    Canvas(modifier = modifier) {
        drawMarker(radius, gap, style, color)
    }
}

private fun DrawScope.drawMarker(radius: Dp, gap: Dp, style: MarkerStyle, color: Color) {
    val strokePx = radius.toPx()
    val gapPx = gap.toPx()
    // The outer size is the half height minus one full stroke. For example, a 30px tall canvas at
    // density 2 with a 1.5dp stroke gives strokePx 3 and outerRadius 15 - 3 = 12px.
    val outerRadius = size.height / 2 - strokePx
    // A canvas too short to fit the stroke draws nothing.
    if (outerRadius <= 0) return
    when (style) {
        MarkerStyle.NONE -> Unit
        MarkerStyle.CIRCLE -> {
            drawCircle(color = color, radius = outerRadius, style = Stroke(width = strokePx))
        }

        MarkerStyle.DOUBLE_CIRCLE -> {
            drawCircle(color = color, radius = outerRadius, style = Stroke(width = strokePx))
            // The inner ring shrinks by the gap. In the 12px example with a 3dp gap (6px), the
            // inner ring is drawn at radius 6.
            drawCircle(color = color, radius = outerRadius - gapPx, style = Stroke(width = strokePx))
        }

        MarkerStyle.SQUARE -> {
            drawRect(
                color = color,
                topLeft = Offset(center.x - outerRadius, center.y - outerRadius),
                size = Size(2 * outerRadius, 2 * outerRadius),
                style = Stroke(width = strokePx)
            )
        }

        MarkerStyle.DOUBLE_SQUARE -> {
            drawRect(
                color = color,
                topLeft = Offset(center.x - outerRadius, center.y - outerRadius),
                size = Size(2 * outerRadius, 2 * outerRadius),
                style = Stroke(width = strokePx)
            )
            // The inner square is inset by gapPx on every side, so its side is 2 * (outerRadius -
            // gapPx), centered like the outer one.
            drawRect(
                color = color,
                topLeft = Offset(center.x - outerRadius + gapPx, center.y - outerRadius + gapPx),
                size = Size(2 * (outerRadius - gapPx), 2 * (outerRadius - gapPx)),
                style = Stroke(width = strokePx)
            )
        }
    }
}

fun ScoreType.scoreColor(): Color {
    return when (this) {
        ScoreType.BIRDIE,
        ScoreType.EAGLE -> ScoreColors.underPar()
        ScoreType.DOUBLE_BOGEY,
        ScoreType.BOGEY,
        ScoreType.NONE -> ScoreColors.overPar()
        ScoreType.PAR -> ScoreColors.par()
    }
}
