package app.theme

import androidx.compose.ui.graphics.Color

/** Colours of the score card course picker. */
object CourseColors {
    /**
     * Same value as app.theme.AppColors.primary; change both to keep the screens alike.
     */
    val accent = Color(0xFF1D9E75)
    val text = Color(0xFF212121)
    val secondaryText = Color(0xFF757575)
    val divider = Color(0xFFE0E0E0)
    val sectionBackground = Color(0xFFF2F2F2)
}
