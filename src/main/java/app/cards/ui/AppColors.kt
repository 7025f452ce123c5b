package app.cards.ui

import androidx.compose.ui.graphics.Color

/** Colours of the photo scorecard's photo and ad steps. */
object AppColors {
    val photoBackground = Color(0xFF212121)
    /**
     * barBackground and forest are separate literals of one colour; changing one leaves the other.
     */
    val barBackground = Color(0xFF0F6E56)
    val barText = Color.White
    val textTertiary = Color(0xFF9E9E9E)
    val forest = Color(0xFF0F6E56)
}
