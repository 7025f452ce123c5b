/*
 * Moves an input cursor over holes and players, and edits single score cells by returning new
 * ScoreCard copies instead of mutating. updateScore rebuilds the chosen player through updateShot
 * or updatePutting, and both keep putting below shot or null.
 */
package app.scorecard

/**
 * スコアカードの不変更新ロジック。
 * - 各スコア更新は **新しい ScoreCard を返す**。
 */
object ScoreCardEditor {

    /**
     * 次プレイヤーへ進めたときの入力位置。
     * 最後のプレイヤーで shot→putting のトランジション時は player=0 にリセットする。
     */
    data class HoleAdvance(
        val hole: Int,
        val player: Int,
        val putting: Boolean,
    )

    /**
     * The hole never changes. With 3 players, (h,1,false) gives (h,2,false), (h,2,false) wraps to
     * (h,0,true), and (h,2,true) returns itself.
     */
    fun advance(
        hole: Int,
        player: Int,
        putting: Boolean,
        playerCount: Int,
    ): HoleAdvance {
        val next = player + 1
        return when {
            next < playerCount -> HoleAdvance(hole, next, putting)
            !putting -> HoleAdvance(hole, 0, true)
            else -> HoleAdvance(hole, player, true)
        }
    }

    /**
     * 次に移動すべき (hole, player) を返す。
     * 末尾（hole+1 が範囲外かつ player+1 が範囲外）の場合は **現在位置のまま返す**。
     */
    fun advanceIndices(
        hole: Int,
        player: Int,
        playerCount: Int,
        holeCount: Int,
    ): Pair<Int, Int> = when {
        // Holes run first for one player, then the next player restarts at hole 0. With 18 holes
        // and 4 players, (17,1) gives (0,2) and (17,3) stays.
        hole + 1 < holeCount -> hole + 1 to player
        player + 1 < playerCount -> 0 to player + 1
        else -> hole to player
    }

    /**
     * 1 つの (player, score) セルを更新して新しい ScoreCard を返す。
     * `putting=true` の場合は putting だけを 0 以上 shot 未満に収めて更新する。
     * `putting=false` の場合 shot を更新し、putting が shot 以上になる場合は putting を消す。
     */
    fun updateScore(
        card: ScoreCard,
        playerIndex: Int,
        scoreIndex: Int,
        putting: Boolean,
        value: Int?,
    ): ScoreCard {
        // An out-of-range player returns the same card. An out-of-range scoreIndex matches no
        // cell, so the scores stay equal.
        val player = card.players.getOrNull(playerIndex) ?: return card
        val newScores = when (putting) {
            true -> updatePutting(player.scores, scoreIndex, value)
            false -> updateShot(player.scores, scoreIndex, value)
        }
        val newPlayer = player.copy(scores = newScores)
        val newPlayers = card.players.mapIndexed { i, p -> if (i == playerIndex) newPlayer else p }
        return card.copy(players = newPlayers)
    }

    private fun updatePutting(list: List<ScoreCard.Score>, index: Int, putting: Int?): List<ScoreCard.Score> =
        list.mapIndexed { i, s ->
            if (i != index) s else s.copy(
                putting = when {
                    // With shot 4, putting 7 clamps to 3 and -2 clamps to 0. A missing or
                    // non-positive shot clears putting.
                    putting == null || s.shot == null || s.shot <= 0 -> null
                    else -> putting.coerceIn(0, s.shot - 1)  // 0 以上 shot 未満にクランプ
                },
            )
        }

    private fun updateShot(list: List<ScoreCard.Score>, index: Int, shot: Int?): List<ScoreCard.Score> =
        list.mapIndexed { i, s ->
            if (i != index) s else s.copy(
                shot = shot,
                // putting が shot 以上になる場合は putting を消す
                putting = when {
                    shot == null || s.putting == null -> null
                    // The existing putting survives only below the new shot: putting 3 is kept for
                    // shot 5 but cleared for shot 3.
                    s.putting!! <= shot - 1 -> s.putting
                    else -> null
                },
            )
        }
}
