/*
 * Maps each account-screen event to the name it is logged under. Callers read eventName, so
 * renaming a constant keeps the recorded name, while editing a string changes what gets recorded.
 */
package analytics

/** The account screens' events and the names they are recorded under. */
enum class AnalyticsEvent(val eventName: String) {
    LOGIN_PAGE_OPENED("Login Page Opened"),
    LOGIN_TAPPED("Login Tapped"),
    FORGOT_PASSWORD_TAPPED("Forgot Password Tapped"),
    REGISTER_TAPPED_FROM_LOGIN("Register Tapped from Login"),
    CLOSE_REGISTER_TAPPED("Close Register Tapped"),
    SIGNED_UP("Signed Up"),
    VERIFY_SMS_TAPPED("Verify SMS Tapped"),
    VERIFY_SMS_TAPPED_IN_REGISTER("Verify SMS Tapped in Register"),
    RESEND_SMS_TAPPED("Resend SMS Tapped"),
    ACCOUNT_VERIFY_SMS_TAPPED("Account Verify SMS Tapped"),
    ACCOUNT_VERIFY_RESEND_TAPPED("Account Verify Resend Tapped"),
    ACCOUNT_VERIFY_OK_TAPPED("Account Verify OK Tapped"),
    PERSONAL_INFO_PHOTO_SET("Personal Info Photo Set"),
    PERSONAL_INFO_DONE_TAPPED("Personal Info Done Tapped"),
}
