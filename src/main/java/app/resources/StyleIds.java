/*
 * Holds the app theme's style id as a fixed literal rather than reading it from R.
 */
package app.resources;

public abstract class StyleIds {
    public static final int appThemeId = 2131886082;
}
