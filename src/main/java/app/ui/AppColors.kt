package app.ui

import androidx.compose.ui.graphics.Color

/** Colours of the score card overview and entry screens. */
object AppColors {
    /**
     * Same green as app.theme.AppColors.primary; header is a darker shade of it.
     */
    val primary = Color(0xFF1D9E75)
    val header = Color(0xFF0F6E56)
    val accent = Color(0xFFB9E5D4)
    val accentSoft = Color(0xFFE3F4EE)
    val text = Color(0xFF212121)
    val outline = Color(0xFF9E9E9E)
    val emptyCell = Color(0xFFF5F5F5)
}
