/*
 * Returns label unchanged unless it is null or empty. In that case nine true yields "", and nine
 * false yields route followed by the hole number: ("A", 3, false) gives "A3", and a null route
 * gives "3".
 */
package course.adapter;

public abstract class StringUtils {

    public static final String labelOrDefault(String label, String route, int hole, boolean nine) {
        String result = "";
        if (label == null || label.length() == 0) {
            if (!nine) {
                if (route != null) {
                    result = route;
                }
                result = result + hole;
            }
            label = result;
        }
        return label;
    }
}
