/*
 * Wraps an already inflated country entry row whose root is a LinearLayout, exposing its
 * CountryCodeSpinner, its text input and the input layout. The class offers no inflate method,
 * only bind. Other bindings reach it by finding the row by id and passing it in, as the form
 * bindings do for their header.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tw.com.welnenix.android.R;
import tw.com.welnenix.golfaceaccount.custom_view.CountryCodeSpinner;

public final class CountrySpinnerBinding {
    private final LinearLayout rootView;

    public final TextInputLayout layout;

    public final LinearLayout container;

    public final CountryCodeSpinner countrySpinner;

    public final TextInputEditText input;

    private CountrySpinnerBinding(LinearLayout rootView,
                                  LinearLayout container,
                                  CountryCodeSpinner countrySpinner,
                                  TextInputEditText input,
                                  TextInputLayout layout) {
        this.rootView = rootView;
        this.container = container;
        this.countrySpinner = countrySpinner;
        this.input = input;
        this.layout = layout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CountrySpinnerBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException rather than the missing view exception. container and rootView end up
        // as the same object, so container equals getRoot().
        LinearLayout container = (LinearLayout) rootView;
        int id;
        missingId:
        {
            id = R.id.country_spinner;
            CountryCodeSpinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
            if (countrySpinner == null) {
                break missingId;
            }

            // Each id is set before its lookup so that a break leaves id naming the view that was
            // not found.
            id = R.id.country_input;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.country_input_layout;
            TextInputLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            return new CountrySpinnerBinding((LinearLayout) rootView, container, countrySpinner, input, layout);
        }
        // The message names the first missing id among country_spinner, country_input and
        // country_input_layout, checked in that order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
