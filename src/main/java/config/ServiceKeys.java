package config;

/**
 * Where the backend is and the keys the app presents to it.
 *
 * SERVER_ROOT is the one setting for the server's address: the Parse server is mounted at
 * SERVER_ROOT + "parse/" and the REST services start at SERVER_ROOT. It points at the server
 * stand-in on this machine (stubs/server, port 1337); the system property "welnenix.server", or an
 * assignment before the app starts, points it elsewhere.
 */
public final class ServiceKeys {

    public static String SERVER_ROOT = System.getProperty("welnenix.server", "http://127.0.0.1:1337/");

    /**
     * UDP port of the time server (SNTP) that the GPS trial clock asks: the stand-in's, at the
     * server's port + 1000; the system property "welnenix.ntp.port" points it elsewhere.
     */
    public static int NTP_PORT = Integer.getInteger("welnenix.ntp.port",
            java.net.URI.create(SERVER_ROOT).getPort() + 1000);

    /**
     * Sent as the "key" and "secret" headers of media and image requests. None is set here; the
     * server stand-in does not ask for them.
     */
    public static final String API_KEY = "";
    public static final String API_SECRET = "";

    private ServiceKeys() {
    }

    /**
     * Parse application id and client key of each environment; both environments use the
     * stand-in's.
     */
    public static final class ParseOptionsKeys {
        public static final String PARSE_APP_ID_LIVE = "welnenix-golf";
        public static final String PARSE_CLIENT_KEY_LIVE = "welnenix-client-key";
        public static final String PARSE_APP_ID_LOCAL = "welnenix-golf";
        public static final String PARSE_CLIENT_KEY_LOCAL = "welnenix-client-key";

        private ParseOptionsKeys() {
        }
    }

    /**
     * FirebaseApp's options: a local project of this app's own (Firebase's format, no database or
     * storage address), since the app ships no google-services settings.
     */
    public static final class FirebaseOptionsKeys {
        public static final String APPLICATION_ID = "1:100000000000:android:0000000000000001";
        public static final String API_KEY = "AIzaWelnenixGolfLocalOptions00000000000";
        public static final String PROJECT_ID = "welnenix-golf";

        private FirebaseOptionsKeys() {
        }
    }
}
