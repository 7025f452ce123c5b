/*
 * Inflates or binds a LinearLayout containing six text views and exposes them as public fields.
 * inflate builds the tree without attaching, adds it to the parent when attachToParent is true,
 * and passes it to bind. bind looks the six views up by id in field order and throws with the
 * resource name of the first one missing. Otherwise it casts the root and calls the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class InfoGridBinding {
  private final LinearLayout rootView;

  public final TextView dateText;

  /**
   * Found by the id gridAddition; likewise infoDate, infoPrice and infoTitle come from the ids
   * gridDate, gridPrice and gridTitle, not from ids matching their field names.
   */
  public final TextView infoAddition;

  public final TextView infoDate;

  public final TextView infoPrice;

  public final TextView infoTitle;

  public final TextView nameText;

  private InfoGridBinding(LinearLayout rootView, TextView dateText,
      TextView infoAddition, TextView infoDate, TextView infoPrice,
      TextView infoTitle, TextView nameText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.infoAddition = infoAddition;
    this.infoDate = infoDate;
    this.infoPrice = infoPrice;
    this.infoTitle = infoTitle;
    this.nameText = nameText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent with attachToParent true fails at addView; with false, the parent only shapes
   * the layout parameters the inflater creates.
   */
  public static InfoGridBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first absent view is reported; with gridPrice and nameText both missing, gridPrice is
   * named and nameText is never searched. The LinearLayout cast is done last, after all six
   * lookups succeed.
   */
  public static InfoGridBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      TextView dateText = ViewBindings.findChildViewById(rootView, R.id.dateText);
      if (dateText == null) {
        id = R.id.dateText;
        break missingId;
      }
      TextView infoAddition = ViewBindings.findChildViewById(rootView, R.id.gridAddition);
      if (infoAddition == null) {
        id = R.id.gridAddition;
        break missingId;
      }
      TextView infoDate = ViewBindings.findChildViewById(rootView, R.id.gridDate);
      if (infoDate == null) {
        id = R.id.gridDate;
        break missingId;
      }
      TextView infoPrice = ViewBindings.findChildViewById(rootView, R.id.gridPrice);
      if (infoPrice == null) {
        id = R.id.gridPrice;
        break missingId;
      }
      TextView infoTitle = ViewBindings.findChildViewById(rootView, R.id.gridTitle);
      if (infoTitle == null) {
        id = R.id.gridTitle;
        break missingId;
      }
      TextView nameText = ViewBindings.findChildViewById(rootView, R.id.nameText);
      if (nameText == null) {
        id = R.id.nameText;
        break missingId;
      }
      return new InfoGridBinding((LinearLayout) rootView, dateText, infoAddition, infoDate, infoPrice, infoTitle, nameText);
    }
    // getResourceName yields a "package:id/name" string; when the date view is absent, the message
    // ends in id/gridDate rather than the field name infoDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
