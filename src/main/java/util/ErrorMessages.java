package util;

import android.content.Context;

import tw.com.welnenix.android.R;

/**
 * A failed server call's message as the team screens show it. A cloud function's error may lead
 * with its numeric code ("54746: ..."), which some screens act on.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** The message's leading number, or -1 when it has none. */
    public static int getErrorCode(String message) {
        if (message == null) {
            return -1;
        }
        int end = 0;
        // At most nine digits are read, so parseInt never overflows. "54746: ..." gives 54746.
        while (end < message.length() && end < 9 && Character.isDigit(message.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(message.substring(0, end));
    }

    /** The text to show: the message without its code, or the network error when there is none. */
    public static String getMessage(Context context, String message) {
        if (message == null || message.trim().isEmpty()) {
            return context.getString(R.string.misc_network_error);
        }
        // "54746: Wrong code" shows "Wrong code". A message that is only a code, like "54746",
        // leaves an empty string.
        return getErrorCode(message) == -1 ? message : message.replaceFirst("^\\d+\\s*:?\\s*", "");
    }
}
