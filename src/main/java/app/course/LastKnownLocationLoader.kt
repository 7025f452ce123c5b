package app.course

/** The device's last known position as latitude to longitude, or null when none is known. */
interface LastKnownLocationLoader {
    /**
     * first is latitude and second longitude; swapping them moves the position.
     */
    suspend fun currentLocation(): Pair<Double, Double>?
}
