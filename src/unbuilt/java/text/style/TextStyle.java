/*
 * Interface for text style properties and for deriving a resized copy. The nested helper ignores
 * its argument: both its checks report false for every style.
 */
package text.style;

public interface TextStyle {

    boolean isUnderlined();

    FontFamily getFontFamily();

    int getFontWeight();

    String getLocaleString(int index);

    TextStyle withSize(int size);

    String getLanguageTag();

    boolean hasFlag(int flag);

    boolean isInline();

    abstract class TextStyleDefaults {
        public static boolean isReset(TextStyle style) {
            return false;
        }

        public static boolean isUnset(TextStyle style) {
            return false;
        }
    }
}
