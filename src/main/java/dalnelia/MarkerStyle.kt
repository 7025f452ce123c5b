package dalnelia

/** The mark drawn around a hole's score: none for par, circles under par, squares over par. */
enum class MarkerStyle {
    NONE,
    CIRCLE,
    DOUBLE_CIRCLE,
    SQUARE,
    DOUBLE_SQUARE,
}
