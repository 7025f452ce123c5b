/*
 * Serializable carrier of a course name, tee-off time, game model id and players with scores.
 */
package tw.com.welnenix.android.score

import java.io.Serializable

data class LinkScoreData(
    val courseName: String,
    var teeOffDate: Long?,
    var gameModelId: String?,
    val selectedPlayer: PlayerAndScoreList?,
    val playerAndScoreList: ArrayList<PlayerAndScoreList>?
) : Serializable
