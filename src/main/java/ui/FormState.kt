package ui

/** Checks of a sign-in or password form: the string resource of each field's error, or valid. */
data class FormState(
    val usernameError: Int? = null,
    val phoneNumberError: Int? = null,
    val passwordError: Int? = null,
    val confirmPasswordError: Int? = null,
    val passwordsNotEqualError: Int? = null,
    val valid: Boolean = false,
) {
    /**
     * This reports only the valid flag; it does not check that every error field is null.
     */
    val isValid: Boolean
        get() = valid
}
