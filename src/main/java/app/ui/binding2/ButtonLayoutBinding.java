/*
 * Holds typed references to the views of the button_layout layout: a button, a header bound as a
 * CountrySpinnerBinding, and a footer bound as an ImageButtonBinding. Callers either call inflate,
 * which then delegates to bind, or pass an existing root view straight to bind. bind looks up each
 * child by id and wraps the header and footer in their own bindings. If any view is absent it
 * throws, so an instance is only built once every field has been found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ButtonLayoutBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final CountrySpinnerBinding header;

    public final ImageButtonBinding footer;

    private ButtonLayoutBinding(LinearLayout rootView,
                                AppCompatButton button,
                                CountrySpinnerBinding header,
                                ImageButtonBinding footer) {
        this.rootView = rootView;
        this.button = button;
        this.header = header;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ButtonLayoutBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent, and bind
        // needs that root. parent still supplies the layout params. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonLayoutBinding bind(View rootView) {
        int id;
        // id is set before each lookup. When a lookup returns null and the break leaves this
        // block, id still holds the id of the first missing view, which the error message reports.
        missingId:
        {
            id = R.id.button;
            // The generic result is cast at this assignment, so a view of another type under this
            // id throws ClassCastException rather than being reported as missing.
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // The nested bind runs before the footer is checked, so a view missing inside the
            // header row is reported first, with that inner id.
            CountrySpinnerBinding headerBinding = CountrySpinnerBinding.bind(header);

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ButtonLayoutBinding((LinearLayout) rootView, button, headerBinding, footerBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
