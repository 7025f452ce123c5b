/*
 * Binds the profile_form layout: two text input layouts with their inputs, three text views, an
 * avatar image, an action button, a RelativeLayout container and a nested CountrySpinnerBinding.
 * inflate inflates detached, optionally attaches the root to the parent, and calls bind. bind
 * resolves eleven view ids in a fixed order and stops at the first one missing, throwing a
 * NullPointerException with that id's resource name. The country row is bound partway through the
 * sequence, so views missing inside it surface before the later ids here are checked.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import tw.com.welnenix.android.R;

public final class ProfileFormBinding {
    private final LinearLayout rootView;

    public final ImageView avatar;

    public final AppCompatButton button;

    /**
     * emailInput is the view with id input, while emailLayout comes from second_input_layout.
     */
    public final TextInputEditText emailInput;

    public final TextInputLayout emailLayout;

    public final TextView nameLabel;

    /**
     * nameInput comes from edit_text and nameLayout from input_layout. nameLabel, defined below,
     * is the view with id title.
     */
    public final TextInputEditText nameInput;

    public final TextInputLayout nameLayout;

    public final TextView detailText;

    public final CountrySpinnerBinding header;

    public final TextView statusText;

    public final RelativeLayout container;

    /**
     * The parameter order differs from the field declaration order, and bind passes arguments in
     * exactly this order. Several parameters share a type (TextInputLayout, TextInputEditText,
     * TextView), so swapping two of them would compile yet bind the wrong views.
     */
    private ProfileFormBinding(LinearLayout rootView,
                               TextInputLayout nameLayout,
                               TextInputEditText nameInput,
                               TextView nameLabel,
                               ImageView avatar,
                               AppCompatButton button,
                               TextInputEditText emailInput,
                               TextInputLayout emailLayout,
                               CountrySpinnerBinding header,
                               TextView statusText,
                               TextView detailText,
                               RelativeLayout container) {
        this.rootView = rootView;
        this.nameLayout = nameLayout;
        this.nameInput = nameInput;
        this.nameLabel = nameLabel;
        this.avatar = avatar;
        this.button = button;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.header = header;
        this.statusText = statusText;
        this.detailText = detailText;
        this.container = container;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProfileFormBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // With attachToRoot false the inflater hands back the form root itself, which bind needs;
        // parent only lends layout params. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.profile_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileFormBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Lookup order is input_layout, edit_text, title, avatar, action_button, input,
            // second_input_layout, country_header, status_text, detail_text, container. If several
            // views are missing, this order decides which one is reported.
            id = R.id.input_layout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.edit_text;
            TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.title;
            TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            // The button is found under action_button; the other bindings here use the button id.
            id = R.id.action_button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.input;
            TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.second_input_layout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            // The header row uses the id country_header rather than header.
            // CountrySpinnerBinding.bind may throw its own exception for views missing inside that
            // row.
            id = R.id.country_header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            CountrySpinnerBinding headerBinding = CountrySpinnerBinding.bind(header);

            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.container;
            // The assignment casts to RelativeLayout, so a container view of another type throws
            // ClassCastException rather than the missing view error.
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            return new ProfileFormBinding((LinearLayout) rootView,
                    nameLayout,
                    nameInput,
                    nameLabel,
                    avatar,
                    button,
                    emailInput,
                    emailLayout,
                    headerBinding,
                    statusText,
                    detailText,
                    container);
        }
        // id holds the last id tried. For example, if everything up to status_text is found but
        // detail_text is not, the message ends with the detail_text resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
