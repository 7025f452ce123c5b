/*
 * Inflates or wraps a ConstraintLayout holding a button and two text views and exposes them as
 * public fields. inflate builds the view tree, optionally adds it to a parent, then hands it to
 * bind. bind looks up each child by id and fails on the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ButtonTextBinding {
  private final ConstraintLayout rootView;

  public final Button infoButton;

  public final TextView infoText;

  public final TextView titleText;

  private ButtonTextBinding(ConstraintLayout rootView, Button infoButton,
      TextView infoText, TextView titleText) {
    this.rootView = rootView;
    this.infoButton = infoButton;
    this.infoText = infoText;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters.
   * Attaching happens afterwards through addView, so attachToParent true needs a non-null parent.
   */
  public static ButtonTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order button, info text, title, and only the first missing view is
   * reported; with infoText and titleText both absent, the message names infoText. The root is
   * cast to ConstraintLayout last, so another root type throws ClassCastException.
   */
  public static ButtonTextBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      Button infoButton = ViewBindings.findChildViewById(rootView, R.id.infoButton);
      if (infoButton == null) {
        id = R.id.infoButton;
        break missingId;
      }
      TextView infoText = ViewBindings.findChildViewById(rootView, R.id.infoText);
      if (infoText == null) {
        id = R.id.infoText;
        break missingId;
      }
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        id = R.id.titleText;
        break missingId;
      }
      return new ButtonTextBinding((ConstraintLayout) rootView, infoButton, infoText, titleText);
    }
    // The numeric id becomes its "package:id/name" resource name, so the message reads like
    // "Missing required view with ID: <package>:id/infoButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
