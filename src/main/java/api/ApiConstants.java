/*
 * Collects the string names that separate parts of the app must agree on: the store app's package,
 * the FileProvider authority, the installation's location key and the API key header, plus nested
 * holders for intent extras, notification extras and shared preference keys. Every member is a
 * static final String set once when the class loads, so nothing here holds state or needs calls in
 * any order.
 */
package api;

import config.AppConfig;
import config.ServiceKeys;

/**
 * Names shared between the app's parts: intent extras, preference keys, and the like.
 */
public final class ApiConstants {

    /** The separate store app opened from More. */
    public static final String PACKAGE_NAME = AppConfig.TARGET_APP_PACKAGE;

    /** Authority of the app's FileProvider, for photos taken with the camera. */
    public static final String FILE_PROVIDER_AUTHORITY = "tw.com.welnenix.android.fileprovider";

    /** Key of the device's last location on the Parse installation. */
    public static final String LOCATION_KEY = "location";

    /** Header that carries the API key on plain HTTP requests. */
    public static final String HEADER_NAME = "key";
    /**
     * Goes with HEADER_NAME; the value is read from ServiceKeys, so the key itself is kept in one
     * place.
     */
    public static final String HEADER_VALUE = ServiceKeys.API_KEY;

    /**
     * Never instantiated: this class and its nested holders only carry constants.
     */
    private ApiConstants() {
    }

    /** Extras of the intents that open the main screen. */
    public static final class Keys {
        public static final String KEY_GAME_ID = "gameId";
        public static final String KEY_PLAYER_INDEX = "playerIndex";
        public static final String KEY_DISTINCT_ID = "distinctId";
        /** The extra in which Parse push delivers its JSON payload. */
        public static final String KEY_PUSH_DATA = "com.parse.Data";

        private Keys() {
        }
    }

    /** Extras of the score sync notifications. */
    public static final class NotificationKeys {
        public static final String KEY_GAME_MODEL_ID = "gameModelId";
        public static final String KEY_LEADERBOARD_ID = "leaderboardId";

        private NotificationKeys() {
        }
    }

    /** Shared preference keys. */
    public static final class PrefKeys {
        public static final String TIMESTAMP = "pref_timestamp";
        public static final String TOKEN = "pref_token";

        private PrefKeys() {
        }
    }
}
