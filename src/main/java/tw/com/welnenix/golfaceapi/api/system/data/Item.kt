/*
 * Holds one displayable entry, where only labels, link and subTitle may be null.
 */
package tw.com.welnenix.golfaceapi.api.system.data

import java.util.ArrayList

data class Item(
    val id: String,
    val labels: ArrayList<String>?,
    val link: String?,
    val subTitle: String?,
    val thumbnail: String,
    val title: String
)
