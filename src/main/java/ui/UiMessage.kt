package ui

/** What a request gave the screen: its data, or the error text. */
data class UiMessage(
    val data: Any? = null,
    val errorMsg: String? = null,
)
