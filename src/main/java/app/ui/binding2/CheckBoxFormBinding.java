/*
 * Binds the check_box_form layout to typed fields: a button, a check box, a frame, a label, and
 * two nested bindings, a CountrySpinnerBinding header and an ImageButtonBinding footer. inflate
 * creates the view tree detached, optionally adds it to the parent, and then hands it to bind.
 * bind looks up six ids in a fixed order and stops at the first one it cannot find. It then throws
 * a NullPointerException naming that id's resource, so no partly filled instance is ever built.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class CheckBoxFormBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    public final CheckBox checkBox;

    public final FrameLayout frame;

    public final CountrySpinnerBinding header;

    public final TextView label;

    public final ImageButtonBinding footer;

    /**
     * The parameter order puts header before checkBox, unlike the field order. bind passes
     * arguments in exactly this parameter order.
     */
    private CheckBoxFormBinding(LinearLayout rootView,
                                AppCompatButton button,
                                CountrySpinnerBinding header,
                                CheckBox checkBox,
                                FrameLayout frame,
                                TextView label,
                                ImageButtonBinding footer) {
        this.rootView = rootView;
        this.button = button;
        this.header = header;
        this.checkBox = checkBox;
        this.frame = frame;
        this.label = label;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CheckBoxFormBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // With attachToRoot false the inflater returns the form's root, which bind needs, while
        // parent only provides layout params. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.check_box_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run button, header, check_box, frame, check_label, footer. A layout missing both
     * the header and the check box therefore reports the header.
     */
    public static CheckBoxFormBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // CountrySpinnerBinding.bind can throw its own exception for a view missing inside the
            // header row, before the remaining ids here are checked.
            CountrySpinnerBinding headerBinding = CountrySpinnerBinding.bind(header);

            id = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The label field is filled from the check_label id.
            id = R.id.check_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            return new CheckBoxFormBinding((LinearLayout) rootView, button, headerBinding, checkBox, frame, label, footerBinding);
        }
        // getResourceName turns the numeric id into a string of the form package:id/name. For
        // example, a missing frame yields a message ending in :id/frame.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
