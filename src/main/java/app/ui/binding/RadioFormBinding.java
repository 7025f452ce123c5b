package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.welnenix.android.R;

import views.ViewFinder;

/**
 * Typed references for the radio_form layout: the video questionnaire's two questions, free text,
 * send button and caption.
 */
public final class RadioFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupOne;

  @NonNull
  public final RadioGroup radioGroupTwo;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioButton radioFour;

  @NonNull
  public final EditText input;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView captionText;

  private RadioFormBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroupOne,
      @NonNull RadioGroup radioGroupTwo, @NonNull RadioButton radioOne, @NonNull RadioButton radioTwo,
      @NonNull RadioButton radioThree, @NonNull RadioButton radioFour, @NonNull EditText input,
      @NonNull Button submitButton, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.radioGroupOne = radioGroupOne;
    this.radioGroupTwo = radioGroupTwo;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.input = input;
    this.submitButton = submitButton;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.radio_group_one;
      RadioGroup radioGroupOne = ViewFinder.findChildView(rootView, id);
      if (radioGroupOne == null) {
        break missingId;
      }

      id = R.id.radio_group_two;
      RadioGroup radioGroupTwo = ViewFinder.findChildView(rootView, id);
      if (radioGroupTwo == null) {
        break missingId;
      }

      id = R.id.radio_one;
      RadioButton radioOne = ViewFinder.findChildView(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radio_two;
      RadioButton radioTwo = ViewFinder.findChildView(rootView, id);
      if (radioTwo == null) {
        break missingId;
      }

      id = R.id.radio_three;
      RadioButton radioThree = ViewFinder.findChildView(rootView, id);
      if (radioThree == null) {
        break missingId;
      }

      id = R.id.radio_four;
      RadioButton radioFour = ViewFinder.findChildView(rootView, id);
      if (radioFour == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewFinder.findChildView(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewFinder.findChildView(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewFinder.findChildView(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new RadioFormBinding((LinearLayout) rootView, radioGroupOne, radioGroupTwo, radioOne,
          radioTwo, radioThree, radioFour, input, submitButton, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
