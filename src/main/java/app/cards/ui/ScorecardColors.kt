package app.cards.ui

import androidx.compose.ui.graphics.Color

/** The photo scorecard's colour scheme, read by [PhotoScorecardScreen]. */
object ScorecardColors {
    fun primary() = Color(0xFF1D9E75)
    /**
     * secondary() is the same colour as AppColors.forest, but a separate literal, so keep them in
     * step by hand.
     */
    fun secondary() = Color(0xFF0F6E56)
    fun background() = Color(0xFFF2F2F2)
    fun onBackground() = Color(0xFF212121)
    fun surfaceVariant() = Color(0xFFE3F4EE)
    fun outlineVariant() = Color(0xFFBDBDBD)
}
