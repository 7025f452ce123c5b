package app.phone

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.util.Locale
import session.AppContextHolder

/**
 * Phone numbers as the account services take them. countryNameCode is the region the number was
 * typed in (e.g. "TW"); the number may be typed with or without its leading trunk zero.
 */
object PhoneNumberHelper {

    /**
     * Built once, on first use, with the application context.
     */
    private val phoneNumberUtil by lazy { PhoneNumberUtil.createInstance(AppContextHolder.context()) }

    /**
     * Region codes are upper-cased with Locale.ROOT, so "tw" works and a Turkish default locale
     * cannot change the letters. Text that will not parse makes parse throw NumberParseException,
     * and the four functions below then throw, isValidNumber included.
     */
    private fun parse(countryNameCode: String, phoneNumber: String): Phonenumber.PhoneNumber =
        phoneNumberUtil.parse(phoneNumber, countryNameCode.uppercase(Locale.ROOT))

    /**
     * The number in E.164 form, e.g. "+886912345678"; the account username.
     */
    fun asE164(countryNameCode: String, phoneNumber: String): String =
        phoneNumberUtil.format(parse(countryNameCode, phoneNumber), PhoneNumberUtil.PhoneNumberFormat.E164)

    /**
     * The number as dialled within its country, e.g. "0912 345 678".
     */
    fun asPhoneNumberString(countryNameCode: String, phoneNumber: String): String =
        phoneNumberUtil.format(parse(countryNameCode, phoneNumber), PhoneNumberUtil.PhoneNumberFormat.NATIONAL)

    /**
     * Whether the number is a valid number of the region.
     */
    fun isValidNumber(countryNameCode: String, phoneNumber: String): Boolean =
        phoneNumberUtil.isValidNumber(parse(countryNameCode, phoneNumber))

    /**
     * The national significant number, without country code or trunk zero, e.g. "912345678".
     */
    fun getNationalNumber(countryNameCode: String, phoneNumber: String): String =
        phoneNumberUtil.getNationalSignificantNumber(parse(countryNameCode, phoneNumber))
}
