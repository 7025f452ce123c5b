/*
 * Mutable, Serializable user profile; most text fields start as an empty string rather than null,
 * while userSession, email, invoiceCarrierCode and userImage start as null.
 */
package tw.com.welnenix.golfaceapi.api.user.data

import java.io.Serializable

class UserInfo : Serializable {
    var userSession: String? = null

    var id = ""
    var username = ""
    var realName = ""
    var phoneNumber = ""
    var email: String? = null
    var contactEmail = ""
    var emailVerified = false
    var phoneVerified = false
    var address = ""
    var sex = ""
    var birthday = ""
    var playYear = ""
    var dateStartPlaying = ""
    var invoiceCarrierCode: String? = null
    var userImage: String? = null
    var referCode = ""
    var companyAddress = ""
    var password = ""
}
