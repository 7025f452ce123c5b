package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.welnenix.android.R;

import views.ViewFinder;

/**
 * Holds typed references to every view with an ID in the widget card layout, looked up once so
 * callers never search the tree again.
 */
public final class SummaryPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final LinearLayout regionRow;

  @NonNull
  public final TextView regionLabelText;

  @NonNull
  public final TextView regionValueText;

  @NonNull
  public final LinearLayout reminderRow;

  @NonNull
  public final TextView reminderAmbientText;

  @NonNull
  public final TextView reminderWeatherText;

  @NonNull
  public final LinearLayout greetingRow;

  @NonNull
  public final TextView greetingHelloText;

  @NonNull
  public final TextView greetingTimeText;

  @NonNull
  public final LinearLayout recoRow;

  @NonNull
  public final TextView recoTile1;

  @NonNull
  public final TextView recoTile2;

  @NonNull
  public final TextView regionNameEntry;

  @NonNull
  public final TextView regionTimeEntry;

  private SummaryPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView fourthLabel,
      @NonNull TextView labelThree, @NonNull TextView labelFour, @NonNull TextView labelFive,
      @NonNull View dividerLine, @NonNull LinearLayout regionRow,
      @NonNull TextView regionLabelText, @NonNull TextView regionValueText,
      @NonNull LinearLayout reminderRow, @NonNull TextView reminderAmbientText,
      @NonNull TextView reminderWeatherText, @NonNull LinearLayout greetingRow,
      @NonNull TextView greetingHelloText, @NonNull TextView greetingTimeText,
      @NonNull LinearLayout recoRow, @NonNull TextView recoTile1, @NonNull TextView recoTile2,
      @NonNull TextView regionNameEntry, @NonNull TextView regionTimeEntry) {
    this.rootView = rootView;
    this.fourthLabel = fourthLabel;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.dividerLine = dividerLine;
    this.regionRow = regionRow;
    this.regionLabelText = regionLabelText;
    this.regionValueText = regionValueText;
    this.reminderRow = reminderRow;
    this.reminderAmbientText = reminderAmbientText;
    this.reminderWeatherText = reminderWeatherText;
    this.greetingRow = greetingRow;
    this.greetingHelloText = greetingHelloText;
    this.greetingTimeText = greetingTimeText;
    this.recoRow = recoRow;
    this.recoTile1 = recoTile1;
    this.recoTile2 = recoTile2;
    this.regionNameEntry = regionNameEntry;
    this.regionTimeEntry = regionTimeEntry;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates with attachToParent false and adds the view by hand afterwards, so bind
   * receives the inflated root itself rather than the parent. Passing true with a null parent
   * throws a NullPointerException at addView.
   */
  @NonNull
  public static SummaryPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lay_widget_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required ID in a fixed order and stops at the first one absent. The root must be
   * a LinearLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static SummaryPanelBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break it names exactly the view that was
    // missing.
    int id;
    // Every lookup that finds nothing breaks out of this block to the shared error path instead of
    // returning a partial binding.
    missingId: {
      id = R.id.fourth_label;
      // The cast assumes the layout declares this ID on a TextView; a different widget type throws
      // ClassCastException here, not the missing-view error.
      TextView fourthLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // Kept as a plain View, so the layout may use any widget type for this ID.
      View dividerLine = ViewFinder.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.region_row;
      LinearLayout regionRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (regionRow == null) {
        break missingId;
      }

      id = R.id.region_label_text;
      TextView regionLabelText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (regionLabelText == null) {
        break missingId;
      }

      id = R.id.region_value_text;
      TextView regionValueText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (regionValueText == null) {
        break missingId;
      }

      id = R.id.reminder_row;
      LinearLayout reminderRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (reminderRow == null) {
        break missingId;
      }

      id = R.id.reminder_ambient_text;
      TextView reminderAmbientText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (reminderAmbientText == null) {
        break missingId;
      }

      id = R.id.reminder_weather_text;
      TextView reminderWeatherText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (reminderWeatherText == null) {
        break missingId;
      }

      id = R.id.greeting_row;
      LinearLayout greetingRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (greetingRow == null) {
        break missingId;
      }

      id = R.id.greeting_hello_text;
      TextView greetingHelloText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (greetingHelloText == null) {
        break missingId;
      }

      id = R.id.greeting_time_text;
      TextView greetingTimeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (greetingTimeText == null) {
        break missingId;
      }

      id = R.id.reco_row;
      LinearLayout recoRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (recoRow == null) {
        break missingId;
      }

      id = R.id.reco_tile_1;
      TextView recoTile1 = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (recoTile1 == null) {
        break missingId;
      }

      id = R.id.reco_tile_2;
      TextView recoTile2 = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (recoTile2 == null) {
        break missingId;
      }

      id = R.id.region_name_entry;
      TextView regionNameEntry = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (regionNameEntry == null) {
        break missingId;
      }

      id = R.id.region_time_entry;
      TextView regionTimeEntry = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (regionTimeEntry == null) {
        break missingId;
      }

      // Reached only when all nineteen children were found, which is what lets every field carry
      // @NonNull.
      return new SummaryPanelBinding((LinearLayout) rootView, fourthLabel, labelThree, labelFour,
          labelFive, dividerLine, regionRow, regionLabelText, regionValueText, reminderRow,
          reminderAmbientText, reminderWeatherText, greetingRow, greetingHelloText,
          greetingTimeText, recoRow, recoTile1, recoTile2, regionNameEntry, regionTimeEntry);
    }
    // Turns the numeric ID into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
