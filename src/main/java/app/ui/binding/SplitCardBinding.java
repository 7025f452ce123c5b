/*
 * Binds a split card layout whose top view is a CardView. Its fourteen child views are header
 * parts, a divider, detail text, left and right LinearLayouts with their titles and subtitles, and
 * two AppCompatButtons. bind looks them up in order. When all exist, it returns a fully populated
 * binding through the private constructor; otherwise it throws with the resource name of the first
 * one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class SplitCardBinding {
  /**
   * The root card itself, kept privately; the public fields all hold views found under it.
   */
  @NonNull
  private final CardView rootCard;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final TextView leftTitle;

  @NonNull
  public final TextView leftSubtitle;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final TextView rightTitle;

  @NonNull
  public final TextView rightSubtitle;

  private SplitCardBinding(@NonNull CardView rootCard, @NonNull RelativeLayout headerLayout,
      @NonNull View dividerView, @NonNull ImageView iconImage, @NonNull TextView titleText,
      @NonNull AppCompatButton primaryButton, @NonNull TextView subtitleText,
      @NonNull TextView detailText, @NonNull LinearLayout leftLayout, @NonNull TextView leftTitle,
      @NonNull TextView leftSubtitle, @NonNull LinearLayout rightLayout,
      @NonNull AppCompatButton secondaryButton, @NonNull TextView rightTitle,
      @NonNull TextView rightSubtitle) {
    this.rootCard = rootCard;
    this.headerLayout = headerLayout;
    this.dividerView = dividerView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.primaryButton = primaryButton;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.leftLayout = leftLayout;
    this.leftTitle = leftTitle;
    this.leftSubtitle = leftSubtitle;
    this.rightLayout = rightLayout;
    this.secondaryButton = secondaryButton;
    this.rightTitle = rightTitle;
    this.rightSubtitle = rightSubtitle;
  }

  /**
   * rootView must be the CardView at the top of this layout, because the children are searched for
   * under it and it is cast to CardView at the end.
   */
  @NonNull
  public static SplitCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw with id already set,
    // instead of repeating the throw in each branch.
    missingId: {
      id = R.id.card_header_layout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // No cast here, unlike the other lookups, because the field is declared as plain View, so
      // any view type under divider_view binds.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.split_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.split_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.split_primary_button;
      AppCompatButton primaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.split_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.left_layout;
      LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      // leftTitle is read from R.id.footer_text_two, not from a left_* id; MultiOptionItemBinding
      // uses the same id name, but each lookup is confined to its own root, so the two do not
      // interfere.
      id = R.id.footer_text_two;
      TextView leftTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftTitle == null) {
        break missingId;
      }

      id = R.id.left_subtitle;
      TextView leftSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftSubtitle == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // The views under both button ids must be AppCompatButton instances, or the cast throws
      // ClassCastException.
      id = R.id.split_secondary_button;
      AppCompatButton secondaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView rightTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      id = R.id.right_subtitle;
      TextView rightSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightSubtitle == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups found a view; the CardView cast of the root is the
      // last step that can fail.
      return new SplitCardBinding((CardView) rootView, headerLayout, dividerView, iconImage,
          titleText, primaryButton, subtitleText, detailText, leftLayout, leftTitle, leftSubtitle,
          rightLayout, secondaryButton, rightTitle, rightSubtitle);
    }
    // Example: with the header and divider present but split_icon_image absent, id is
    // R.id.split_icon_image and the message ends with id/split_icon_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
