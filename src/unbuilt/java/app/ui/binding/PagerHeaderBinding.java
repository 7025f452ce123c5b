/*
 * Binds a pager header layout rooted in a RelativeLayout. Its children are a GIF image, a title, a
 * close button, action text and an icon, a WrappingViewPager with its title, several
 * RelativeLayout sections with texts, a badge image, a TabLayout and bottom texts. bind finds all
 * eighteen children in order and builds the binding through the private constructor only when each
 * is present; otherwise it throws with the resource name of the first missing id. Several fields
 * are filled from ids whose names differ from the field names, so the lookup in bind, not the
 * field name, shows which layout view a field holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import pl.droidsonroids.gif.GifImageView;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WrappingViewPager;

public final class PagerHeaderBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final GifImageView gifImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView iconImage;

  /**
   * WrappingViewPager comes from the app's component package; bind requires the view under
   * R.id.wrapping_pager to be of that type.
   */
  @NonNull
  public final WrappingViewPager contentPager;

  @NonNull
  public final TextView pagerTitle;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final TextView footerSubtitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final TextView bottomSubtitle;

  /**
   * Takes the root plus the eighteen found views; it is private so that every instance comes from
   * bind with all of them present.
   */
  private PagerHeaderBinding(@NonNull RelativeLayout rootLayout, @NonNull GifImageView gifImage,
      @NonNull TextView titleText, @NonNull ImageButton closeButton, @NonNull TextView actionText,
      @NonNull ImageView iconImage, @NonNull WrappingViewPager contentPager,
      @NonNull TextView pagerTitle, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerText, @NonNull RelativeLayout leftLayout,
      @NonNull RelativeLayout rightLayout, @NonNull ImageView badgeImage,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerTitle,
      @NonNull TextView footerSubtitle, @NonNull TabLayout tabLayout,
      @NonNull TextView bottomTitle, @NonNull TextView bottomSubtitle) {
    this.rootLayout = rootLayout;
    this.gifImage = gifImage;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.actionText = actionText;
    this.iconImage = iconImage;
    this.contentPager = contentPager;
    this.pagerTitle = pagerTitle;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.badgeImage = badgeImage;
    this.footerLayout = footerLayout;
    this.footerTitle = footerTitle;
    this.footerSubtitle = footerSubtitle;
    this.tabLayout = tabLayout;
    this.bottomTitle = bottomTitle;
    this.bottomSubtitle = bottomSubtitle;
  }

  /**
   * rootView must be the layout's top RelativeLayout, because the children are searched for under
   * it and it is cast at the end.
   */
  @NonNull
  public static PagerHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each null result breaks here with id left on the failed lookup, so one throw serves all
    // eighteen checks.
    missingId: {
      id = R.id.pager_gif_image;
      GifImageView gifImage = (GifImageView) ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.pager_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.pager_close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // TabbedPageBinding uses the same id names action_text and icon_image; each lookup searches
      // only this root, so they find this layout's own views.
      id = R.id.action_text;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.wrapping_pager;
      WrappingViewPager contentPager = (WrappingViewPager) ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.pager_title;
      TextView pagerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pagerTitle == null) {
        break missingId;
      }

      // headerLayout is filled from R.id.details_layout and cast to RelativeLayout, while
      // TabbedPageBinding casts the same id to LinearLayout; each cast must match the view type in
      // its own layout.
      id = R.id.details_layout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.pager_header_text;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // leftLayout comes from R.id.content_layout and rightLayout from R.id.bottom_layout, so
      // searching by field name will not find their ids.
      id = R.id.content_layout;
      RelativeLayout leftLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout rightLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.pager_badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_title;
      TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      // footerSubtitle is read from R.id.bottom_title, while bottomTitle below uses
      // R.id.pager_bottom_title.
      id = R.id.bottom_title;
      TextView footerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerSubtitle == null) {
        break missingId;
      }

      id = R.id.pager_tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager_bottom_title;
      TextView bottomTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.pager_bottom_subtitle;
      TextView bottomSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSubtitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the RelativeLayout cast of the root is
      // the last step that can throw.
      return new PagerHeaderBinding((RelativeLayout) rootView, gifImage, titleText, closeButton,
          actionText, iconImage, contentPager, pagerTitle, headerLayout, headerText, leftLayout,
          rightLayout, badgeImage, footerLayout, footerTitle, footerSubtitle, tabLayout,
          bottomTitle, bottomSubtitle);
    }
    // Example: if every view through pager_title exists but details_layout is missing, id is
    // R.id.details_layout and the message ends in id/details_layout, the id name rather than the
    // headerLayout field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
