/*
 * Binds an already inflated row layout of eleven child views into public final fields: images,
 * text views, two HTML text views, a strike-through text view and a divider. bind is the only way
 * to build an instance, and callers inflate the layout themselves before calling it. It looks each
 * view up under the root in a fixed order, stops at the first one not found and throws with that
 * view's resource name. Otherwise it casts the root to RelativeLayout and passes all views to the
 * private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.DeleteLineTextView;

public final class DetailRowBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout; it is kept apart from the child views.
   */
  private final RelativeLayout rootView;

  public final ImageView bookmarkImage;

  /**
   * Filled from the view whose id is infoContainer, not container.
   */
  public final LinearLayout container;

  public final View infoDivider;

  public final DeleteLineTextView infoDiscount;

  public final HtmlTextView infoDescription;

  public final HtmlTextView infoDescriptionAlt;

  public final TextView infoDate;

  public final TextView infoAddition;

  public final TextView infoPrice;

  public final TextView infoTitle;

  /**
   * Filled from the view whose id is moduleIcon.
   */
  public final ImageView infoPhoto;

  private DetailRowBinding(RelativeLayout rootView, ImageView bookmarkImage,
      LinearLayout container, View infoDivider, DeleteLineTextView infoDiscount,
      HtmlTextView infoDescription, HtmlTextView infoDescriptionAlt, TextView infoDate,
      TextView infoAddition, TextView infoPrice, TextView infoTitle, ImageView infoPhoto) {
    this.rootView = rootView;
    this.bookmarkImage = bookmarkImage;
    this.container = container;
    this.infoDivider = infoDivider;
    this.infoDiscount = infoDiscount;
    this.infoDescription = infoDescription;
    this.infoDescriptionAlt = infoDescriptionAlt;
    this.infoDate = infoDate;
    this.infoAddition = infoAddition;
    this.infoPrice = infoPrice;
    this.infoTitle = infoTitle;
    this.infoPhoto = infoPhoto;
  }

  /**
   * The eleven lookups run in field order, and the first null ends the search; if infoDate and
   * infoPrice are both absent, the error names only infoDate. The cast to RelativeLayout runs only
   * after every lookup succeeds. So a wrong root type whose children are all present fails with
   * ClassCastException rather than the missing-view error.
   */
  public static DetailRowBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ImageView bookmarkImage = ViewBindings.findChildViewById(rootView, R.id.bookmarkImage);
      if (bookmarkImage == null) {
        id = R.id.bookmarkImage;
        break missingId;
      }
      // The field name and the id differ here, so an error for this view reports the id name
      // infoContainer.
      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.infoContainer);
      if (container == null) {
        id = R.id.infoContainer;
        break missingId;
      }
      View infoDivider = ViewBindings.findChildViewById(rootView, R.id.infoDivider);
      if (infoDivider == null) {
        id = R.id.infoDivider;
        break missingId;
      }
      DeleteLineTextView infoDiscount = ViewBindings.findChildViewById(rootView, R.id.infoDiscount);
      if (infoDiscount == null) {
        id = R.id.infoDiscount;
        break missingId;
      }
      HtmlTextView infoDescription = ViewBindings.findChildViewById(rootView, R.id.infoDescription);
      if (infoDescription == null) {
        id = R.id.infoDescription;
        break missingId;
      }
      HtmlTextView infoDescriptionAlt = ViewBindings.findChildViewById(rootView, R.id.infoDescriptionAlt);
      if (infoDescriptionAlt == null) {
        id = R.id.infoDescriptionAlt;
        break missingId;
      }
      TextView infoDate = ViewBindings.findChildViewById(rootView, R.id.infoDate);
      if (infoDate == null) {
        id = R.id.infoDate;
        break missingId;
      }
      TextView infoAddition = ViewBindings.findChildViewById(rootView, R.id.infoAddition);
      if (infoAddition == null) {
        id = R.id.infoAddition;
        break missingId;
      }
      TextView infoPrice = ViewBindings.findChildViewById(rootView, R.id.infoPrice);
      if (infoPrice == null) {
        id = R.id.infoPrice;
        break missingId;
      }
      TextView infoTitle = ViewBindings.findChildViewById(rootView, R.id.infoTitle);
      if (infoTitle == null) {
        id = R.id.infoTitle;
        break missingId;
      }
      // As with container, the id (moduleIcon) differs from the field name, and the error message
      // uses the id.
      ImageView infoPhoto = ViewBindings.findChildViewById(rootView, R.id.moduleIcon);
      if (infoPhoto == null) {
        id = R.id.moduleIcon;
        break missingId;
      }
      return new DetailRowBinding((RelativeLayout) rootView, bookmarkImage, container, infoDivider, infoDiscount, infoDescription, infoDescriptionAlt, infoDate, infoAddition, infoPrice, infoTitle, infoPhoto);
    }
    // Resolves the id to its "package:id/name" resource name, giving a message such as "Missing
    // required view with ID: <package>:id/infoPrice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
