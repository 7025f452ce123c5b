/*
 * Binds the text_button_input layout to a title, a button, a single text input and an
 * ImageButtonBinding footer. inflate inflates without attaching, optionally adds the root to the
 * parent, and delegates to bind. bind checks title, button, input and footer in that order and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import tw.com.welnenix.android.R;

public final class TextButtonInputBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final TextInputEditText input;

    public final ImageButtonBinding footer;

    public final TextView title;

    /**
     * The constructor takes title second, before button, matching bind's lookup order rather than
     * the field order. bind must pass arguments in this order.
     */
    private TextButtonInputBinding(LinearLayout rootView,
                                   TextView title,
                                   AppCompatButton button,
                                   TextInputEditText input,
                                   ImageButtonBinding footer) {
        this.rootView = rootView;
        this.title = title;
        this.button = button;
        this.input = input;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextButtonInputBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating detached returns this layout's own root for bind, while parent supplies layout
        // params. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.text_button_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextButtonInputBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.title;
            // The title is checked first, so a layout missing every view reports the title id.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.input;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.footer;
            // The footer is found as a plain View and then bound. A view under footer that lacks
            // image_button or header_title makes ImageButtonBinding.bind throw with that inner id.
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            return new TextButtonInputBinding((LinearLayout) rootView, title, button, input, footerBinding);
        }
        // If title and button exist but input does not, id holds the input id when the block is
        // left, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
