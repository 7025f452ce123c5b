/*
 * Binds a tabbed page layout rooted in a LinearLayout. Its children are a GIF image, title and
 * subtitle texts, a close ImageButton, further images and captions, details, content, tab and
 * bottom sections, a ViewPager2, a TabLayout and a header. bind finds all twenty children in order
 * and builds the binding only when every one exists; otherwise it throws, naming the first missing
 * id. It only locates views: it attaches no adapter to the pager and does not link the TabLayout
 * to it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import pl.droidsonroids.gif.GifImageView;

import tw.com.welnenix.android.R;

public final class TabbedPageBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A GifImageView from the android-gif-drawable library; bind requires the view under
   * R.id.gif_image to be of that type.
   */
  @NonNull
  public final GifImageView gifImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ViewPager2 contentPager;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final TextView bottomSubtitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerText;

  /**
   * Stores the root and the twenty found views; it is private so that only bind, after checking
   * each view, can create an instance.
   */
  private TabbedPageBinding(@NonNull LinearLayout rootView, @NonNull GifImageView gifImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ImageButton closeButton, @NonNull TextView actionText, @NonNull ImageView iconImage,
      @NonNull TextView captionText, @NonNull ImageView badgeImage, @NonNull TextView footerText,
      @NonNull LinearLayout detailsLayout, @NonNull TextView detailsText,
      @NonNull LinearLayout contentLayout, @NonNull ViewPager2 contentPager,
      @NonNull LinearLayout tabContainer, @NonNull LinearLayout bottomLayout,
      @NonNull TextView bottomTitle, @NonNull TextView bottomSubtitle,
      @NonNull TabLayout tabLayout, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.gifImage = gifImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.closeButton = closeButton;
    this.actionText = actionText;
    this.iconImage = iconImage;
    this.captionText = captionText;
    this.badgeImage = badgeImage;
    this.footerText = footerText;
    this.detailsLayout = detailsLayout;
    this.detailsText = detailsText;
    this.contentLayout = contentLayout;
    this.contentPager = contentPager;
    this.tabContainer = tabContainer;
    this.bottomLayout = bottomLayout;
    this.bottomTitle = bottomTitle;
    this.bottomSubtitle = bottomSubtitle;
    this.tabLayout = tabLayout;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
  }

  /**
   * Returns the LinearLayout that was passed to bind, the top of the bound hierarchy.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be this layout's top LinearLayout, because the children are searched for under
   * it and it is cast at the end.
   */
  @NonNull
  public static TabbedPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The order of these lookups decides which id is reported when several are missing: only the
    // first in this order ever reaches the message.
    missingId: {
      id = R.id.gif_image;
      GifImageView gifImage = (GifImageView) ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      // Other layouts also use R.id.title_text; the search is confined to rootView, so this finds
      // the page's own title.
      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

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

      id = R.id.caption_text;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // PagerHeaderBinding casts the same id to RelativeLayout; each binding's cast must match the
      // view type in its own layout, or ClassCastException follows.
      id = R.id.details_layout;
      LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.details_text;
      TextView detailsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Cast to the androidx ViewPager2, so the layout must use that widget under content_pager.
      id = R.id.content_pager;
      ViewPager2 contentPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      id = R.id.tab_container;
      LinearLayout tabContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_title;
      TextView bottomTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.bottom_subtitle;
      TextView bottomSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSubtitle == null) {
        break missingId;
      }

      // TabLayout is a Material Components widget; a view of another type under tab_layout throws
      // ClassCastException.
      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // Reached only once all twenty lookups have returned views; the final LinearLayout cast of
      // the root can still throw ClassCastException.
      return new TabbedPageBinding((LinearLayout) rootView, gifImage, titleText, subtitleText,
          closeButton, actionText, iconImage, captionText, badgeImage, footerText, detailsLayout,
          detailsText, contentLayout, contentPager, tabContainer, bottomLayout, bottomTitle,
          bottomSubtitle, tabLayout, headerLayout, headerText);
    }
    // Example: if every view through caption_text exists but badge_image is missing, id is
    // R.id.badge_image and the message ends in id/badge_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
