/*
 * Binds the dual_input_button layout: a button, two text inputs and an ImageButtonBinding footer,
 * with no header row. inflate builds the view tree without attaching it, optionally adds it to the
 * parent, and delegates to bind. bind resolves ids in the order button, input, second_input,
 * footer and stops at the first missing one.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import tw.com.welnenix.android.R;

public final class DualInputButtonBinding {
    private final LinearLayout rootView;

    public final AppCompatButton button;

    /**
     * input1 is the view with id input and input2 the view with id second_input. The numbering
     * follows lookup order, not the id names.
     */
    public final TextInputEditText input1;

    public final TextInputEditText input2;

    public final ImageButtonBinding footer;

    /**
     * Both inputs share a type, so swapping the two arguments here or in bind would still compile
     * but bind the wrong views.
     */
    private DualInputButtonBinding(LinearLayout rootView,
                                   AppCompatButton button,
                                   TextInputEditText input1,
                                   TextInputEditText input2,
                                   ImageButtonBinding footer) {
        this.rootView = rootView;
        this.button = button;
        this.input1 = input1;
        this.input2 = input2;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DualInputButtonBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating detached returns the layout root itself, which bind needs. If attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dual_input_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DualInputButtonBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.input;
            TextInputEditText input1 = ViewBindings.findChildViewById(rootView, id);
            if (input1 == null) {
                break missingId;
            }

            id = R.id.second_input;
            TextInputEditText input2 = ViewBindings.findChildViewById(rootView, id);
            if (input2 == null) {
                break missingId;
            }

            id = R.id.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // ImageButtonBinding.bind can throw for image_button or header_title missing inside
            // the footer row. That inner id is reported instead of one from this layout.
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            return new DualInputButtonBinding((LinearLayout) rootView, button, input1, input2, footerBinding);
        }
        // This is reached only via a break, with id naming the missing view. For example, if
        // button and input are found but second_input is not, the message names second_input.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
