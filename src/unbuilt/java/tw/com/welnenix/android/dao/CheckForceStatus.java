/*
 * Getter-only holder for server status, message and android values. Nothing here assigns the
 * fields, so they stay null unless set from outside, for example by reflection.
 */
package tw.com.welnenix.android.dao;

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
