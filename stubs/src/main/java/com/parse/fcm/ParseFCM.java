/*
 * Stand-in for ParseFCM of the Parse SDK's FCM module (com.parse.fcm), which the served Parse SDK
 * (1.17.3) does not contain. register stores an FCM token on the current installation as an FCM
 * ("gcm") push token and saves it.
 */
package com.parse.fcm;

import com.parse.ParseInstallation;

public final class ParseFCM {

    private ParseFCM() {
    }

    public static void register(String token) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setDeviceToken(token);
        installation.setPushType("gcm");
        installation.saveInBackground();
    }
}
