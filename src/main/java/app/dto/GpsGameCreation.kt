package app.dto

/**
 * GPS 端建立遊戲的結果：建好的遊戲 objectId、兩個分區的 order，以及球場名。
 */
data class GpsGameCreation(
    val gameObjectId: String?,
    val zoneOrder1: Int,
    val zoneOrder2: Int,
    val courseName: String?,
)
