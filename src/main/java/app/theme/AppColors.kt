package app.theme

import androidx.compose.ui.graphics.Color

/** Colours of the score card set-up screen. */
object AppColors {
    /**
     * Packed as 0xAARRGGBB; the leading FF makes every colour opaque.
     */
    val primary = Color(0xFF1D9E75)
    val background = Color(0xFFF2F2F2)
    val divider = Color(0xFFBDBDBD)
    val textPrimary = Color(0xFF212121)
    val textSecondary = Color(0xFF757575)
}
