/*
 * Binds the toolbar_form layout: a toolbar, six text inputs, one input layout, a label, an image,
 * a button, a RelativeLayout container and an ImageButtonBinding footer. inflate inflates without
 * attaching, optionally adds the root to the parent, and calls bind. bind resolves thirteen ids in
 * a fixed order and leaves at the first missing one, throwing a NullPointerException with its
 * resource name. Only when all are found is the instance built, with the root cast to
 * LinearLayout.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tw.com.welnenix.android.R;

public final class ToolbarFormBinding {
    private final LinearLayout rootView;

    /**
     * The input numbering follows lookup order: input1 is text_field, input2 edit_text, input3
     * extra_field, input4 detail_field, input5 note_field, and input6 option_field.
     */
    public final TextInputEditText input1;

    /**
     * layout1 comes from input_layout, which is looked up between text_field and edit_text.
     */
    public final TextInputLayout layout1;

    public final TextInputEditText input2;

    public final TextInputEditText input3;

    public final TextInputEditText input4;

    public final TextInputEditText input5;

    public final AppCompatButton button;

    public final ImageView image;

    public final TextView label;

    public final TextInputEditText input6;

    public final ImageButtonBinding footer;

    public final Toolbar toolbar;

    /**
     * container comes from form_container. The container id itself is the view bound as the
     * footer.
     */
    public final RelativeLayout container;

    /**
     * Six parameters share the TextInputEditText type and the order differs from the field order.
     * Swapping two arguments here or in bind would compile but bind the wrong views.
     */
    private ToolbarFormBinding(LinearLayout rootView,
                               TextInputEditText input1,
                               TextInputLayout layout1,
                               TextInputEditText input2,
                               TextInputEditText input3,
                               TextInputEditText input4,
                               TextView label,
                               TextInputEditText input5,
                               AppCompatButton button,
                               RelativeLayout container,
                               TextInputEditText input6,
                               Toolbar toolbar,
                               ImageButtonBinding footer,
                               ImageView image) {
        this.rootView = rootView;
        this.input1 = input1;
        this.layout1 = layout1;
        this.input2 = input2;
        this.input3 = input3;
        this.input4 = input4;
        this.label = label;
        this.input5 = input5;
        this.button = button;
        this.container = container;
        this.input6 = input6;
        this.toolbar = toolbar;
        this.footer = footer;
        this.image = image;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ToolbarFormBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // Detached inflation returns the form root itself for bind, while parent provides layout
        // params. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.toolbar_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarFormBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The lookup order is text_field, input_layout, edit_text, extra_field, detail_field,
            // label, note_field, button, form_container, option_field, toolbar, container, image.
            // If several views are missing, the first in this order is reported.
            id = R.id.text_field;
            TextInputEditText input1 = ViewBindings.findChildViewById(rootView, id);
            if (input1 == null) {
                break missingId;
            }

            id = R.id.input_layout;
            TextInputLayout layout1 = ViewBindings.findChildViewById(rootView, id);
            if (layout1 == null) {
                break missingId;
            }

            id = R.id.edit_text;
            TextInputEditText input2 = ViewBindings.findChildViewById(rootView, id);
            if (input2 == null) {
                break missingId;
            }

            id = R.id.extra_field;
            TextInputEditText input3 = ViewBindings.findChildViewById(rootView, id);
            if (input3 == null) {
                break missingId;
            }

            id = R.id.detail_field;
            TextInputEditText input4 = ViewBindings.findChildViewById(rootView, id);
            if (input4 == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.note_field;
            TextInputEditText input5 = ViewBindings.findChildViewById(rootView, id);
            if (input5 == null) {
                break missingId;
            }

            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.form_container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.option_field;
            TextInputEditText input6 = ViewBindings.findChildViewById(rootView, id);
            if (input6 == null) {
                break missingId;
            }

            // The assignment casts to the androidx.appcompat Toolbar, so a toolbar view of another
            // class throws ClassCastException rather than the missing view error.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The footer row is found under the container id and bound as an ImageButtonBinding.
            // That view must be a LinearLayout holding image_button and header_title, or the inner
            // bind throws.
            id = R.id.container;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            ImageButtonBinding footerBinding = ImageButtonBinding.bind(footer);

            // The image is checked last, after the footer is bound, so a missing image is reported
            // only once every earlier view, including the footer's children, has been found.
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            return new ToolbarFormBinding((LinearLayout) rootView,
                    input1,
                    layout1,
                    input2,
                    input3,
                    input4,
                    label,
                    input5,
                    button,
                    container,
                    input6,
                    toolbar,
                    footerBinding,
                    image);
        }
        // For example, if all views up to and including option_field exist but toolbar does not,
        // id holds the toolbar id here and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
