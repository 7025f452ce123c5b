package views;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Looks up the views of a bound layout by id for the binding classes. The root itself is not
 * matched: only the views below it are searched, and null means the layout lacks the id.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * T is unchecked: a view of another type throws ClassCastException at the caller's assignment.
     */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /**
     * Same lookup as findChildViewById; all four methods behave alike.
     */
    @Nullable
    public static <T extends View> T findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    @Nullable
    public static <T extends View> T findChild(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    @Nullable
    public static <T extends View> T findView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
