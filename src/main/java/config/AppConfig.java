package config;

/**
 * Fixed names of outside pages and apps that the app opens.
 */
public final class AppConfig {

    /** Facebook page opened from About; none is set. */
    public static final String FACEBOOK_PAGE_ID = "";

    /** The separate store app that member pages are opened in. */
    public static final String TARGET_APP_PACKAGE = "welnenix.com.tw.golfacestore";

    private AppConfig() {
    }
}
