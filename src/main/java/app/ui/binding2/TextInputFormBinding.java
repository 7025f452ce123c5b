/*
 * Binds the text_input_form layout: an input layout with its text input, a button, a detail label,
 * a CountrySpinnerBinding header and an ImageButtonBinding footer. inflate inflates detached,
 * optionally adds the root to the parent, and calls bind. bind resolves input_layout, edit_text,
 * button, header, detail_text and footer in that order. It throws a NullPointerException naming
 * the first id missing, and only builds an instance once all are found.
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

public final class TextInputFormBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final TextInputEditText input;

    public final TextInputLayout inputLayout;

    public final CountrySpinnerBinding header;

    public final ImageButtonBinding footer;

    /**
     * label is taken from detail_text, inputLayout from input_layout and input from edit_text.
     */
    public final TextView label;

    /**
     * Parameters follow bind's lookup order, not the field declaration order; the constructor call
     * in bind must keep this order.
     */
    private TextInputFormBinding(LinearLayout rootView,
                                 TextInputLayout inputLayout,
                                 TextInputEditText input,
                                 AppCompatButton button,
                                 CountrySpinnerBinding header,
                                 TextView label,
                                 ImageButtonBinding footer) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.input = input;
        this.button = button;
        this.header = header;
        this.label = label;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextInputFormBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // Inflating with attachToRoot false gives bind the layout's own root; parent, if given,
        // supplies layout params and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.text_input_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputFormBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.input_layout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.edit_text;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The header row is found by id and handed to CountrySpinnerBinding.bind, which can
            // throw for country_spinner, country_input or country_input_layout before detail_text
            // and footer are checked here.
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            CountrySpinnerBinding headerBinding = CountrySpinnerBinding.bind(header);

            id = R.id.detail_text;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // The footer row must contain image_button and header_title, or this nested bind
            // throws with that inner id.
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            return new TextInputFormBinding((LinearLayout) rootView, inputLayout, input, button, headerBinding, label, footerBinding);
        }
        // For example, with all views present except footer, id holds the footer id here and the
        // message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
