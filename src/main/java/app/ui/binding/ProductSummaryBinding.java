/*
 * Binds a LinearLayout with a content container, an icon and two text views into public fields.
 * bind finds each view by id in a fixed order and throws with the first missing id's resource
 * name. Otherwise it casts the root to LinearLayout and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ProductSummaryBinding {
  private final LinearLayout rootView;

  public final LinearLayout llContent;

  public final ImageView moduleIcon;

  public final TextView moduleName;

  /**
   * Holds the view whose id is moduleOwner; no view with id moduleTitle is looked up.
   */
  public final TextView moduleTitle;

  private ProductSummaryBinding(LinearLayout rootView, LinearLayout llContent,
      ImageView moduleIcon, TextView moduleName, TextView moduleTitle) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.moduleIcon = moduleIcon;
    this.moduleName = moduleName;
    this.moduleTitle = moduleTitle;
  }

  /**
   * The order is llContent, moduleIcon, moduleName, moduleOwner, and the first absent view is the
   * only one reported. A root that is not a LinearLayout fails at the final cast.
   */
  public static ProductSummaryBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, R.id.llContent);
      if (llContent == null) {
        id = R.id.llContent;
        break missingId;
      }
      ImageView moduleIcon = ViewBindings.findChildViewById(rootView, R.id.moduleIcon);
      if (moduleIcon == null) {
        id = R.id.moduleIcon;
        break missingId;
      }
      TextView moduleName = ViewBindings.findChildViewById(rootView, R.id.moduleName);
      if (moduleName == null) {
        id = R.id.moduleName;
        break missingId;
      }
      // The field name and the id differ here, so an error for this view names moduleOwner.
      TextView moduleTitle = ViewBindings.findChildViewById(rootView, R.id.moduleOwner);
      if (moduleTitle == null) {
        id = R.id.moduleOwner;
        break missingId;
      }
      return new ProductSummaryBinding((LinearLayout) rootView, llContent, moduleIcon, moduleName, moduleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
