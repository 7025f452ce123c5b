/*
 * Wraps an already inflated row whose root must be a LinearLayout, holding an image button and a
 * text label. bind is the only way to get an instance, and the other bindings use it for their
 * footer.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ImageButtonBinding {
    private final LinearLayout rootView;

    public final LinearLayout container;

    public final ImageButton imageButton;

    public final TextView label;

    private ImageButtonBinding(LinearLayout rootView,
                               ImageButton imageButton,
                               LinearLayout container,
                               TextView label) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.container = container;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups run image_button, then header_title; the first one missing is named in the
     * thrown NullPointerException.
     */
    public static ImageButtonBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.image_button;
            ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }
            // The cast happens only after the image button is found, so a missing image_button is
            // reported before a wrong root type. container and rootView refer to the same object.
            LinearLayout container = (LinearLayout) rootView;

            // The label field comes from the header_title id.
            id = R.id.header_title;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new ImageButtonBinding((LinearLayout) rootView, imageButton, container, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
