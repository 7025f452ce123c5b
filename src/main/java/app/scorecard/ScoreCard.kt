package app.scorecard

import java.util.Date

/**
 * スコアカードの完全データ。
 *
 *  - `players` の `scores` は不変の `List<Score>` とする
 *  - 個別ホールのスコア変更は [ScoreCardEditor] の純粋関数で新しい `ScoreCard` を生成する（`copy()`）
 */
data class ScoreCard(
    val gameId: String?,
    val holes: List<Hole>,
    val players: List<Player>,
    val courseName: String,
    val startTime: Date?,
) {
    /** 1 ホール分のメタデータ。 */
    data class Hole(
        val number: Int,
        val par: Int,
    )

    /** 1 ホール × 1 プレイヤー分のスコア。 */
    data class Score(
        val shot: Int? = null,
        val putting: Int? = null,
    )

    /** プレイヤー（カード時点のスナップショット）。 */
    data class Player(
        val id: String?,
        val slotIndex: Int,
        val name: String,
        val scores: List<Score>,
        val avatarUrl: String? = null,
        val isLink: Boolean = false,
    )
}
