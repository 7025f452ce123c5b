package app.frames

/** A frame of the photo scorecard: its name, and the Lottie file under assets/ that draws it. */
data class Frame(val name: String, val assetPath: String)

/** The frames the photo scorecard offers, in the order the frame step lists them. */
object Frames {

    /**
     * The frame step selects by index into this list, so reordering or inserting changes which
     * frame a stored index means.
     */
    private val frames = listOf(
        Frame("Classic", "frames/classic.json"),
        Frame("Night", "frames/night.json"),
    )

    fun all(): List<Frame> = frames
}
