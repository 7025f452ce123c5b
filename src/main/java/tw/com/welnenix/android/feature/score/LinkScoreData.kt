/*
 * Carries the course name, tee-off date, game model id and player scores. It is Serializable so it
 * can go into an Intent extra.
 */
package tw.com.welnenix.android.feature.score

import java.io.Serializable

data class LinkScoreData(
    val courseName: String,
    var teeOffDate: Long?,
    var gameModelId: String?,
    val selectedPlayer: PlayerAndScoreList?,
    val playerAndScoreList: ArrayList<PlayerAndScoreList>?,
) : Serializable
