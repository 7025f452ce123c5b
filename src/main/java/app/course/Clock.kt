package app.course

/** The current time in epoch milliseconds. */
fun interface Clock {
    /**
     * Being a fun interface, any lambda returning a Long can serve as the Clock.
     */
    fun now(): Long
}
