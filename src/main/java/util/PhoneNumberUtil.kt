package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import app.phone.PhoneNumberHelper
import io.michaelrocks.libphonenumber.android.NumberParseException
import java.security.MessageDigest

/**
 * Checks and forms of the account screens' input: the username of a phone number (its E.164
 * form), the password and e-mail rules, and the password hash.
 */
object PhoneNumberUtil {

    private const val MIN_PASSWORD_LENGTH = 4

    private val e164 = Regex("^\\+[1-9]\\d{6,14}$")

    /**
     * This rule is used only when no region is given.
     */
    private val digits = Regex("^\\+?\\d{6,15}$")

    /**
     * The account username of a number typed in the given region, e.g. ("TW", "0912345678") gives
     * "+886912345678"; empty when the text is no phone number.
     */
    fun toUsername(countryNameCode: String, phoneNumber: String): String {
        // The number is returned as an empty string instead of an exception, so callers test the
        // result for emptiness.
        return try {
            PhoneNumberHelper.asE164(countryNameCode, phoneNumber)
        } catch (e: NumberParseException) {
            ""
        }
    }

    /** A phone username: "+", the country code and the number, 7 to 15 digits in all. */
    fun isValidPhone(username: String): Boolean = e164.matches(username)

    /**
     * A number as typed: with its region, a valid number of that region; without one, 6 to 15
     * digits with an optional leading "+".
     */
    fun isValidPhoneNumber(phoneNumber: String, countryNameCode: String? = null): Boolean {
        if (countryNameCode == null) {
            // Spaces are removed first, but any other separator such as "-" fails the match.
            return digits.matches(phoneNumber.replace(" ", ""))
        }
        return try {
            PhoneNumberHelper.isValidNumber(countryNameCode, phoneNumber)
        } catch (e: NumberParseException) {
            false
        }
    }

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Only the length counts: any four characters pass, and "abc" fails.
     */
    fun isValidPassword(password: String): Boolean = password.length >= MIN_PASSWORD_LENGTH

    /** The MD5 digest of the text, as 32 lowercase hex digits. */
    fun md5(text: String): String {
        // The UTF-8 bytes are hashed, so non-ASCII text gives the same digest whatever the
        // device's default charset.
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // %02x keeps the leading zero of small bytes, so each byte gives exactly two digits.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** Opens the app's page in the store app, or in the browser when no store app is there. */
    fun openAppStore(activity: Activity, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // If no browser is found either, ActivityNotFoundException reaches the caller.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}
