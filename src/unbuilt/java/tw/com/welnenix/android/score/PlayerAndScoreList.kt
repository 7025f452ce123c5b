/*
 * Serializable pair of a player name and a score, both held as text.
 */
package tw.com.welnenix.android.score

import java.io.Serializable

data class PlayerAndScoreList(val name: String, val score: String) : Serializable
