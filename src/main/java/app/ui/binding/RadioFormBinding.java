/*
 * Binds a dialog layout containing two RadioGroups, four RadioButtons, a text input, a caption and
 * a submit button into public final fields. inflate inflates the layout and hands its root to
 * bind. bind looks up each of the nine children by ID in a fixed order, stops at the first one not
 * found, and otherwise returns a holder whose root is a LinearLayout. Callers then work on these
 * fields directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class RadioFormBinding {
  /**
   * The root is private and exposed only through getRoot. Its declared type, LinearLayout, must
   * match the inflated root or bind's final cast throws.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton caddieImageOne;

  @NonNull
  public final EditText caddieNameInput;

  @NonNull
  public final AppCompatButton reportCarrySubmit;

  @NonNull
  public final TextView distanceCaption;

  @NonNull
  public final RadioGroup typeRadioGroup;

  @NonNull
  public final RadioButton caddieImageTwo;

  @NonNull
  public final RadioButton caddieImageThree;

  @NonNull
  public final RadioButton caddieImageFour;

  @NonNull
  public final RadioGroup sourceRadioGroup;

  private RadioFormBinding(@NonNull LinearLayout rootView, @NonNull RadioButton caddieImageOne,
      @NonNull EditText caddieNameInput, @NonNull AppCompatButton reportCarrySubmit,
      @NonNull TextView distanceCaption, @NonNull RadioGroup typeRadioGroup,
      @NonNull RadioButton caddieImageTwo, @NonNull RadioButton caddieImageThree,
      @NonNull RadioButton caddieImageFour, @NonNull RadioGroup sourceRadioGroup) {
    this.rootView = rootView;
    this.caddieImageOne = caddieImageOne;
    this.caddieNameInput = caddieNameInput;
    this.reportCarrySubmit = reportCarrySubmit;
    this.distanceCaption = distanceCaption;
    this.typeRadioGroup = typeRadioGroup;
    this.caddieImageTwo = caddieImageTwo;
    this.caddieImageThree = caddieImageThree;
    this.caddieImageFour = caddieImageFour;
    this.sourceRadioGroup = sourceRadioGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false still gives the root correct layout params. The
    // explicit addView attaches it only on request.
    View root = inflater.inflate(R.layout.lay_dialog_radio_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioFormBinding bind(@NonNull View rootView) {
    int id;
    // There are nine lookups in this block. For example, if caddie_image_one and caddie_name_input
    // exist but report_carry_submit does not, the break leaves id equal to
    // R.id.report_carry_submit, and the exception below names that entry.
    missingId: {
      id = R.id.caddie_image_one;
      RadioButton caddieImageOne = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (caddieImageOne == null) {
        break missingId;
      }

      id = R.id.caddie_name_input;
      EditText caddieNameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (caddieNameInput == null) {
        break missingId;
      }

      id = R.id.report_carry_submit;
      // The cast requires an AppCompatButton at this ID. A view inflated as a plain
      // android.widget.Button there would throw ClassCastException rather than the missing-view
      // exception.
      AppCompatButton reportCarrySubmit =
          (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (reportCarrySubmit == null) {
        break missingId;
      }

      id = R.id.distance_caption;
      TextView distanceCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (distanceCaption == null) {
        break missingId;
      }

      id = R.id.type_radio_group;
      RadioGroup typeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      // Each radio button is searched from the root, not from either RadioGroup. The button is
      // therefore found wherever it sits in the tree, and the binding does not record which group
      // holds it.
      id = R.id.caddie_image_two;
      RadioButton caddieImageTwo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (caddieImageTwo == null) {
        break missingId;
      }

      id = R.id.caddie_image_three;
      RadioButton caddieImageThree = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (caddieImageThree == null) {
        break missingId;
      }

      id = R.id.caddie_image_four;
      RadioButton caddieImageFour = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (caddieImageFour == null) {
        break missingId;
      }

      id = R.id.source_radio_group;
      RadioGroup sourceRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (sourceRadioGroup == null) {
        break missingId;
      }

      // Constructor arguments are positional and several share a type, such as the two RadioGroups
      // and four RadioButtons. Swapping two of them still compiles but binds the wrong views.
      return new RadioFormBinding((LinearLayout) rootView, caddieImageOne, caddieNameInput,
          reportCarrySubmit, distanceCaption, typeRadioGroup, caddieImageTwo, caddieImageThree,
          caddieImageFour, sourceRadioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built with concat on the resource name. One missing view stops the whole
    // bind, and no instance is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
