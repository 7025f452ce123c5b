package app.course

/**
 * Where a course list load stands: LOADING and FAILED when nothing was shown yet, REFRESHING and
 * REFRESH_FAILED while an earlier list stays shown, READY once a list is current.
 */
enum class LoadState {
    LOADING,
    /**
     * REFRESHING and REFRESH_FAILED keep the earlier list on screen, unlike LOADING and FAILED.
     */
    REFRESHING,
    READY,
    FAILED,
    REFRESH_FAILED,
}
