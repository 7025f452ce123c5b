/*
 * Robolectric tests of the phone username conversion, the phone and password checks, the MD5 hash,
 * and the form validation of the login and new-password view models.
 */
package app.auth

import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.AppContextHolder
import userservice.LoginService
import userservice.PasswordService
import util.PhoneNumberUtil

/** The checks the account screens run before they call the server, and the phone username rule. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    @Before
    fun setUp() {
        // Each test starts with the holder set to the Robolectric application.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun phoneNumbersBecomeE164UsernamesWithOrWithoutTheTrunkZero() {
        assertEquals("+886912345678", PhoneNumberUtil.toUsername("TW", "0912345678"))
        // A lowercase region, with a number typed without its trunk zero and with spaces, gives
        // the same username.
        assertEquals("+886912345678", PhoneNumberUtil.toUsername("tw", "912 345 678"))
        assertEquals("", PhoneNumberUtil.toUsername("TW", "no number"))
        assertTrue(PhoneNumberUtil.isValidPhoneNumber("0912345678", "TW"))
        assertFalse(PhoneNumberUtil.isValidPhoneNumber("12345", "TW"))
        // With no region, spaces are dropped and the ten digits fit the 6 to 15 digit rule; the
        // letters in the next case fail it.
        assertTrue(PhoneNumberUtil.isValidPhoneNumber("0912 345 678"))
        assertFalse(PhoneNumberUtil.isValidPhoneNumber("0912-abc"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PhoneNumberUtil.md5("abc"))
    }

    @Test
    fun loginFormReportsOnlyTheFirstBadField() {
        val login = LoginViewModel2(LoginService())
        // Both fields are bad here, yet only the username error is expected.
        val badName = login.validateCredentials("not-an-address", "x", isEmail = true)
        assertEquals(R.string.invalid_email, badName.usernameError)
        assertNull(badName.passwordError)
        assertEquals(R.string.invalid_password, login.validateCredentials("a@example.com", "abc", isEmail = true).passwordError)
        // Two digits are no number, so the username is empty and must be reported as a bad phone
        // number.
        val phone = PhoneNumberUtil.toUsername("TW", "12")
        assertEquals(R.string.invalid_phone_number, login.validateCredentials(phone, "secret", isEmail = false).phoneNumberError)
        assertTrue(login.validateCredentials(PhoneNumberUtil.toUsername("TW", "0912345678"), "secret", isEmail = false).isValid)
    }

    @Test
    fun newPasswordsMustBothBeLongEnoughAndTheSame() {
        val form = PasswordViewModel(PasswordService())
        assertEquals(R.string.invalid_password, form.validatePasswords("abc", "abc").passwordError)
        // The first password is long enough, so the error moves to the three-character
        // confirmation.
        assertEquals(R.string.invalid_password, form.validatePasswords("abcd", "abc").confirmPasswordError)
        // Both are four characters but differ, which only the not-equal error reports.
        assertEquals(R.string.passwords_not_equal, form.validatePasswords("abcd", "abce").passwordsNotEqualError)
        assertTrue(form.validatePasswords("abcd", "abcd").isValid)
    }
}
