/*
 * Carries account fields as mutable nullable properties, each null until a caller assigns it.
 */
package tw.com.welnenix.golfaceapi.api.user.data

class AccountRequest {
    // One of TYPE_EMAIL or TYPE_PHONE
    var type: String? = null
    var password: String? = null

    var email: String? = null

    var regionCode: String? = null
    var phoneNumber: String? = null
    var nationalNumber: String? = null
    var username: String? = null
    var verificationCode: String? = null

    /**
     * These literals are the values meant for type; nothing here checks them.
     */
    companion object {
        const val TYPE_EMAIL = "Email"
        const val TYPE_PHONE = "Phone"
    }
}
