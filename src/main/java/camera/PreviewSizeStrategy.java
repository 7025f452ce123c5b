/*
 * Base for strategies that rank camera sizes against a target screen size by a subclass score and
 * return the top one. Subclasses also say where the chosen image lands on screen.
 */
package camera;

import android.graphics.Rect;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.journeyapps.barcodescanner.Size;

public abstract class PreviewSizeStrategy {
    /**
     * Sorts the caller's list in place and returns that same list; with a null target its order is
     * left as given.
     */
    public List sortBySize(List list, final Size preview) {
        if (preview == null)
            return list;
        // Highest score first
        Collections.sort(list, new Comparator() {
            public int compareSizes(Size size1, Size size2) {
                float score1 = computeScore(size1, preview);
                float score2 = computeScore(size2, preview);
                return Float.compare(score2, score1);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareSizes((Size) o1, (Size) o2);
            }
        });
        return list;
    }

    public Size getBestSize(List list, Size preview) {
        List ordered = sortBySize(list, preview);
        StringBuilder message = new StringBuilder();
        message.append("Viewfinder size: ");
        message.append(preview);
        message = new StringBuilder();
        message.append("Preview in order of preference: ");
        message.append(ordered);
        // An empty list makes get(0) throw.
        return (Size) ordered.get(0);
    }

    /**
     * Constant default score: all sizes tie, and Collections.sort is stable, so the input order is
     * kept.
     */
    protected float computeScore(Size size, Size preview) {
        return 0.5F;
    }

    public abstract Rect getFramingRect(Size size, Size preview);
}
