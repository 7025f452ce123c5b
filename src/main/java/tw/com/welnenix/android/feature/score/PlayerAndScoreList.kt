/*
 * Pairs a player name with a score kept as text. It is Serializable so LinkScoreData can hold it.
 */
package tw.com.welnenix.android.feature.score

import java.io.Serializable

data class PlayerAndScoreList(val name: String, val score: String) : Serializable
