/*
 * Binds a card layout of four row containers, a divider and fourteen TextViews into nineteen
 * public final fields. inflate inflates the layout and calls bind, which looks up each child by ID
 * in a fixed order. bind either returns a complete holder or throws on the first ID it cannot
 * find. Field names do not follow the resource names, so bind is the only place showing which ID
 * fills which field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class SummaryPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names and resource IDs differ throughout; for example, valueSeven is filled from
   * R.id.label_five. Check bind before changing any mapping.
   */
  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView valueSeven;

  /**
   * Declared as plain View, so any view class placed at divider_line is accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout rowOne;

  /**
   * Filled from R.id.region_label_text, while valueTwo is filled from R.id.region_value_text.
   */
  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final TextView valueThree;

  /**
   * Filled from R.id.reminder_weather_text, the second child looked up after reminder_row.
   */
  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final TextView valueFour;

  @NonNull
  public final TextView valueFive;

  @NonNull
  public final LinearLayout rowFour;

  /**
   * Filled from R.id.reco_tile_1, and valueEight from R.id.reco_tile_2, so no field named
   * valueSeven sits between them.
   */
  @NonNull
  public final TextView valueSix;

  @NonNull
  public final TextView valueEight;

  /**
   * Filled from R.id.region_name_entry, and thirdLabel from R.id.region_time_entry. Both are the
   * last two lookups in bind.
   */
  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  private SummaryPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView fourthLabel,
      @NonNull TextView labelThree, @NonNull TextView labelFour, @NonNull TextView valueSeven,
      @NonNull View dividerView, @NonNull LinearLayout rowOne,
      @NonNull TextView valueOne, @NonNull TextView valueTwo,
      @NonNull LinearLayout rowTwo, @NonNull TextView valueThree,
      @NonNull TextView firstLabel, @NonNull LinearLayout rowThree,
      @NonNull TextView valueFour, @NonNull TextView valueFive,
      @NonNull LinearLayout rowFour, @NonNull TextView valueSix, @NonNull TextView valueEight,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.fourthLabel = fourthLabel;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.valueSeven = valueSeven;
    this.dividerView = dividerView;
    this.rowOne = rowOne;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.rowTwo = rowTwo;
    this.valueThree = valueThree;
    this.firstLabel = firstLabel;
    this.rowThree = rowThree;
    this.valueFour = valueFour;
    this.valueFive = valueFive;
    this.rowFour = rowFour;
    this.valueSix = valueSix;
    this.valueEight = valueEight;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. addView attaches the root only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lay_widget_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryPanelBinding bind(@NonNull View rootView) {
    int id;
    // There are nineteen lookups. The first null ends the block with id still set to that step's
    // ID; for instance, a layout without reco_row reports R.id.reco_row even if later IDs are also
    // absent.
    missingId: {
      id = R.id.fourth_label;
      TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      // The resource label_five fills the field valueSeven. Renaming either side needs the
      // matching constructor argument kept in the same position.
      id = R.id.label_five;
      TextView valueSeven = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueSeven == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // No cast is made here, so this step can fail only by the view being absent, never by its
      // class.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.region_row;
      LinearLayout rowOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.region_label_text;
      TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.region_value_text;
      TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.reminder_row;
      LinearLayout rowTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.reminder_ambient_text;
      TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      id = R.id.reminder_weather_text;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.greeting_row;
      LinearLayout rowThree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.greeting_hello_text;
      TextView valueFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueFour == null) {
        break missingId;
      }

      id = R.id.greeting_time_text;
      TextView valueFive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueFive == null) {
        break missingId;
      }

      id = R.id.reco_row;
      LinearLayout rowFour = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = R.id.reco_tile_1;
      TextView valueSix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueSix == null) {
        break missingId;
      }

      id = R.id.reco_tile_2;
      TextView valueEight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueEight == null) {
        break missingId;
      }

      id = R.id.region_name_entry;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.region_time_entry;
      TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // All nineteen arguments are positional, and fourteen of them are TextViews. Reordering two
      // of those compiles but silently points fields at the wrong text.
      return new SummaryPanelBinding((LinearLayout) rootView, fourthLabel, labelThree, labelFour,
          valueSeven, dividerView, rowOne, valueOne, valueTwo, rowTwo,
          valueThree, firstLabel, rowThree, valueFour,
          valueFive, rowFour, valueSix, valueEight, secondLabel, thirdLabel);
    }
    // getResourceName expands the int ID into its resource name so the exception message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
