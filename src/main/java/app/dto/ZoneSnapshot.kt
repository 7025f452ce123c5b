package app.dto

/**
 * 分區快照：每個分區列本身的 objectId / zoneName / order，
 * 加上這個分區自己的 par/blue/white/red/men。
 */
data class ZoneSnapshot(
    val objectId: String?,
    val zoneName: String,
    val order: Int,
    val par: List<*>,
    val blue: List<*>,
    val white: List<*>,
    val red: List<*>,
    val men: List<*>,
)
