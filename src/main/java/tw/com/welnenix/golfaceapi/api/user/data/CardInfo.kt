/*
 * Describes one payment card: bin and issuer details, last digits, identifiers, tokens and card
 * type.
 */
package tw.com.welnenix.golfaceapi.api.user.data

data class CardInfo(
    val bincode: String,
    val country: String,
    val countrycode: String,
    val funding: Int,
    val lastfour: String,
    val level: String,
    val cardId: String,
    val cardkey: String,
    val cardtoken: String,
    val issuer: String,
    val lastFour: String,
    val type: String
) {
    /**
     * Named values to compare type against; the constructor accepts any string.
     */
    companion object {
        const val TYPE_VISA = "Visa"
        const val TYPE_MASTERCARD = "Mastercard"
        const val TYPE_JCB = "Jcb"
    }
}
