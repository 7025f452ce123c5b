/*
 * Binds an inflated LinearLayout containing a content container, an icon and four text views into
 * public fields. bind is the sole entry point and checks each id under the given root in order. It
 * throws with the resource name of the first id it cannot find. On success it casts the root to
 * LinearLayout and passes all six children to the private constructor, and the fields never change
 * after that.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ProductInfoBinding {
  private final LinearLayout rootView;

  public final LinearLayout llContent;

  public final ImageView moduleIcon;

  public final TextView moduleName;

  public final TextView moduleOwner;

  public final TextView moduleTitle;

  public final TextView moduleYear;

  private ProductInfoBinding(LinearLayout rootView, LinearLayout llContent, ImageView moduleIcon,
      TextView moduleName, TextView moduleOwner, TextView moduleTitle, TextView moduleYear) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.moduleIcon = moduleIcon;
    this.moduleName = moduleName;
    this.moduleOwner = moduleOwner;
    this.moduleTitle = moduleTitle;
    this.moduleYear = moduleYear;
  }

  /**
   * The six lookups run in field order, and later views are never searched once one fails; with
   * moduleOwner and moduleYear absent, the message names moduleOwner. The LinearLayout cast comes
   * last, so a root of another type passes the lookups and then throws ClassCastException.
   */
  public static ProductInfoBinding bind(View rootView) {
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
      TextView moduleOwner = ViewBindings.findChildViewById(rootView, R.id.moduleOwner);
      if (moduleOwner == null) {
        id = R.id.moduleOwner;
        break missingId;
      }
      TextView moduleTitle = ViewBindings.findChildViewById(rootView, R.id.moduleTitle);
      if (moduleTitle == null) {
        id = R.id.moduleTitle;
        break missingId;
      }
      TextView moduleYear = ViewBindings.findChildViewById(rootView, R.id.moduleYear);
      if (moduleYear == null) {
        id = R.id.moduleYear;
        break missingId;
      }
      return new ProductInfoBinding((LinearLayout) rootView, llContent, moduleIcon, moduleName, moduleOwner, moduleTitle, moduleYear);
    }
    // Turns the numeric id into its resource name, so a failure reads like "Missing required view
    // with ID: <package>:id/moduleTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
