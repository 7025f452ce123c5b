package callback

/** Told the total number of videos of a list (the favourites or all videos) once a page has loaded. */
interface OnTotalListener {
    fun onTotal(isFavorite: Boolean, total: Int)
}
