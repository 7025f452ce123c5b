/*
 * Captures one player's scorecard for a game: the course's holes with their par values, plus that
 * player's per-hole shot and putt counts.
 */
package app.dto

import java.util.Date

/**
 * 記分卡快照的資料格式
 */
data class GpsScoreCardSnapshot(
    val gameId: String?,
    val holes: List<Hole>,
    val player: Player,
    val courseName: String,
    val startTime: Date?,
) {
    /** 個別洞資料 */
    data class Hole(val number: Int, val par: Int)

    /** 單一玩家成績 */
    data class Player(
        val id: String?,
        val slotIndex: Int,
        val name: String,
        val scores: List<Score>
    )

    /**
     * A null field means the value was not recorded for that hole.
     */
    data class Score(val shot: Int? = null, val putting: Int? = null)
}
