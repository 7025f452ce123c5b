/*
 * Read-only holder of a server status, a server message and an android string, with no setters; it
 * defines two status string constants but does not check serverStatus against them.
 */
package tw.com.welnenix.android.infrastructure.dao;

public class CheckForceStatus {
    public static final String OPERATIONAL = "operational";
    public static final String MAINTENANCE = "maintenance";
    private String serverStatus;
    private String serverMessage;
    private String android;

    public String getAndroid() {
        return android;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public String getServerStatus() {
        return serverStatus;
    }
}
