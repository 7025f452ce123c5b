/*
 * Binds the fragment_tutorial layout, exposing the RelativeLayout root and fifteen views. bind
 * casts the root first, then looks up fourteen ids in a fixed order and stops at the first one
 * missing. The constructor parameters follow bind's local names. The constructor's assignments map
 * each of them onto a differently named public field, so that list is where to check which id
 * feeds which field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import me.grantland.widget.AutofitTextView;

import pl.droidsonroids.gif.GifImageView;

public final class ItemDetailBinding2 {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind casts the root and passes it for both.
   */
  @NonNull
  public final RelativeLayout tutorialContainer;

  /**
   * Filled from the view with id image.
   */
  @NonNull
  public final ImageView tutorialPicture;

  /**
   * Filled from the view with id secondary_image.
   */
  @NonNull
  public final ImageView tutorialTextImage;

  /**
   * Filled from the view with id title.
   */
  @NonNull
  public final TextView tutorialTitle;

  /**
   * Filled from the view with id autofit_text.
   */
  @NonNull
  public final AutofitTextView lastPageItem1;

  /**
   * Filled from the view with id icon.
   */
  @NonNull
  public final ImageView tutorialIcon;

  /**
   * Filled from the view with id badge.
   */
  @NonNull
  public final ImageView tutorialUser;

  /**
   * Filled from the view with id info_layout.
   */
  @NonNull
  public final LinearLayout lastPageItem2;

  /**
   * Filled from the view with id divider. It is typed as plain View, so only View methods are
   * available without a cast.
   */
  @NonNull
  public final View tutorialDashLine;

  /**
   * Filled from the view with id gif_image.
   */
  @NonNull
  public final GifImageView tutorialImage;

  /**
   * Filled from the view with id action_layout.
   */
  @NonNull
  public final LinearLayout lastPageItem3;

  /**
   * Filled from the view with id separator, typed as plain View.
   */
  @NonNull
  public final View lastPageItem4;

  /**
   * Filled from the view with id footer_layout.
   */
  @NonNull
  public final LinearLayout lastPageItem5;

  /**
   * Filled from the view with id footer_divider, typed as plain View.
   */
  @NonNull
  public final View lastPageItem6;

  /**
   * Filled from the view with id arrow_image.
   */
  @NonNull
  public final ImageView tutorialClose;

  private ItemDetailBinding2(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView image, @NonNull ImageView secondaryImage, @NonNull TextView title,
      @NonNull AutofitTextView autofitText, @NonNull ImageView icon, @NonNull ImageView badge,
      @NonNull LinearLayout infoLayout, @NonNull View divider, @NonNull GifImageView gifImage,
      @NonNull LinearLayout actionLayout, @NonNull View separator,
      @NonNull LinearLayout footerLayout, @NonNull View footerDivider,
      @NonNull ImageView arrowImage) {
    this.rootView = rootView;
    this.tutorialContainer = contentLayout;
    this.tutorialPicture = image;
    this.tutorialTextImage = secondaryImage;
    this.tutorialTitle = title;
    this.lastPageItem1 = autofitText;
    this.tutorialIcon = icon;
    this.tutorialUser = badge;
    this.lastPageItem2 = infoLayout;
    this.tutorialDashLine = divider;
    this.tutorialImage = gifImage;
    this.lastPageItem3 = actionLayout;
    this.lastPageItem4 = separator;
    this.lastPageItem5 = footerLayout;
    this.lastPageItem6 = footerDivider;
    this.tutorialClose = arrowImage;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached but with the parent's layout parameters; attachToParent true
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even if every child exists.
      RelativeLayout contentLayout = (RelativeLayout) rootView;
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.secondary_image;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.autofit_text;
      AutofitTextView autofitText = ViewBindings.findChildViewById(rootView, id);
      if (autofitText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.gif_image;
      GifImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The root goes in twice: once as rootView and once as contentLayout, which the constructor
      // stores in tutorialContainer.
      return new ItemDetailBinding2((RelativeLayout) rootView, contentLayout, image, secondaryImage,
          title, autofitText, icon, badge, infoLayout, divider, gifImage, actionLayout, separator,
          footerLayout, footerDivider, arrowImage);
    }
    // Example: if every view up to info_layout is found but divider is missing, id holds
    // R.id.divider. The message then ends with that id's package:id/divider name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
