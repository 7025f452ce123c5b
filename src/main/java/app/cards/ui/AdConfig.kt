package app.cards.ui

/** The ad unit of the photo scorecard's native ad (the ads stand-in in stubs/ takes any id). */
object AdConfig {
    /**
     * Being const, its value is inlined into callers, so they must be recompiled when it changes.
     */
    const val nativeAdUnitId = "photo-scorecard-native"
}
