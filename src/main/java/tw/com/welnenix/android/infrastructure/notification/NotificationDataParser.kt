/*
 * Picks how a push message's data map is handled. A "data" value that parses as a JSON object wins
 * regardless of login state. Otherwise logged-in users get a notification and everyone else is
 * ignored.
 */
package tw.com.welnenix.android.infrastructure.notification

import com.google.gson.JsonParseException
import com.google.gson.JsonParser

object NotificationDataParser {
    enum class NotificationAction {
        PARSE,
        NOTIFICATION,
        IGNORE
    }

    @JvmStatic
    fun resolveAction(
        data: Map<String, String>,
        isUserLoggedIn: Boolean
    ): NotificationAction {
        val jsonData = data["data"]
        // Blank or malformed text, or valid JSON that is not an object such as an array, counts as
        // no data instead of throwing.
        val hasJsonData = !jsonData.isNullOrBlank() && try {
            JsonParser.parseString(jsonData).isJsonObject
        } catch (e: JsonParseException) {
            false
        }

        return when {
            hasJsonData -> NotificationAction.PARSE
            isUserLoggedIn -> NotificationAction.NOTIFICATION
            else -> NotificationAction.IGNORE
        }
    }
}
