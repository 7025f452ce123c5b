/*
 * Binds the text_input_button layout: a text input layout with its input, a button, a hint label
 * and an ImageButtonBinding footer. inflate inflates without attaching, optionally adds the root
 * to the parent, and then calls bind. bind resolves text_layout, button, text_input, hint_text and
 * footer in that order and stops at the first missing view. It throws a NullPointerException with
 * that view's resource name, so fields are either all set or no instance exists.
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
import com.google.android.material.textfield.TextInputLayout;

import tw.com.welnenix.android.R;

public final class TextInputButtonBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final TextInputEditText input;

    public final ImageButtonBinding footer;

    /**
     * label is read from the hint_text id; layout comes from text_layout and input from
     * text_input.
     */
    public final TextView label;

    public final TextInputLayout layout;

    /**
     * The parameter order (layout, button, input, label, footer) differs from the field order, and
     * bind relies on this exact order.
     */
    private TextInputButtonBinding(LinearLayout rootView,
                                   TextInputLayout layout,
                                   AppCompatButton button,
                                   TextInputEditText input,
                                   TextView label,
                                   ImageButtonBinding footer) {
        this.rootView = rootView;
        this.layout = layout;
        this.button = button;
        this.input = input;
        this.label = label;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextInputButtonBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false returns the layout root itself rather than parent, which bind needs. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.text_input_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputButtonBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.text_layout;
            // The assignment casts the found view to TextInputLayout, so a view of another type
            // under text_layout throws ClassCastException.
            TextInputLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.text_input;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // The footer's own bind may throw with image_button or header_title if that row is
            // incomplete.
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            return new TextInputButtonBinding((LinearLayout) rootView, layout, button, input, label, footerBinding);
        }
        // For example, if text_layout, button and text_input exist but hint_text does not, id
        // holds the hint_text id when the block is left, and the message ends with its name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
