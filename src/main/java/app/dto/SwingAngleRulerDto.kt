/*
 * Holds three non-null PointF nodes for one swing angle ruler.
 */
package app.dto

import android.graphics.PointF

data class SwingAngleRulerDto(val node1: PointF, val node2: PointF, val node3: PointF)
