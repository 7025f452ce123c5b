package dalnelia

import androidx.compose.ui.graphics.Color

/** Colours of a hole's score against par. */
object ScoreColors {
    fun defaultMarker() = Color(0xFF424242)

    fun underPar() = Color(0xFFD32F2F)

    fun par() = Color(0xFF212121)

    fun overPar() = Color(0xFF1565C0)
}
