/*
 * Binds a RelativeLayout containing a close button, an inner container, a GreenImageView, three
 * text views and a ProgressBar into public final fields. inflate inflates the layout and calls
 * bind. bind looks up the seven children by ID in a fixed order and returns the holder only when
 * every one is found. Otherwise it throws, naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.gps.GreenImageView;

public final class GpsStatusBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * A RelativeLayout child found by R.id.containerView. It is a separate view from the private
   * rootView, which is also a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout containerView;

  /**
   * Typed as the custom GreenImageView, so its own methods are available without a cast.
   */
  @NonNull
  public final GreenImageView greenCheckIcon;

  @NonNull
  public final TextView textGpsDescription;

  @NonNull
  public final TextView textGpsPermission;

  @NonNull
  public final ProgressBar progressSearch;

  @NonNull
  public final TextView textGpsStatus;

  private GpsStatusBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
      @NonNull RelativeLayout containerView, @NonNull GreenImageView greenCheckIcon,
      @NonNull TextView textGpsDescription, @NonNull TextView textGpsPermission,
      @NonNull ProgressBar progressSearch, @NonNull TextView textGpsStatus) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.containerView = containerView;
    this.greenCheckIcon = greenCheckIcon;
    this.textGpsDescription = textGpsDescription;
    this.textGpsPermission = textGpsPermission;
    this.progressSearch = progressSearch;
    this.textGpsStatus = textGpsStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpsStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout params. addView attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lay_view_toast_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpsStatusBinding bind(@NonNull View rootView) {
    int id;
    // There are seven lookups, each preceded by assigning id. If text_gps_description is absent,
    // id holds R.id.text_gps_description and the four later lookups never run.
    missingId: {
      // R.id.btn_close is also looked up by CompassBinding. Each binding searches only its own
      // root, so sharing the ID across layouts causes no conflict.
      id = R.id.btn_close;
      ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.containerView;
      RelativeLayout containerView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.green_check_icon;
      // The layout must declare GreenImageView at this ID. Any other class throws
      // ClassCastException here rather than the missing-view exception.
      GreenImageView greenCheckIcon = (GreenImageView) ViewBindings.findChildViewById(rootView, id);
      if (greenCheckIcon == null) {
        break missingId;
      }

      id = R.id.text_gps_description;
      TextView textGpsDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textGpsDescription == null) {
        break missingId;
      }

      id = R.id.text_gps_permission;
      TextView textGpsPermission = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textGpsPermission == null) {
        break missingId;
      }

      id = R.id.progress_search;
      ProgressBar progressSearch = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressSearch == null) {
        break missingId;
      }

      id = R.id.text_gps_status;
      TextView textGpsStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textGpsStatus == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all seven children are found. A root of
      // another class fails at this cast.
      return new GpsStatusBinding((RelativeLayout) rootView, btnClose, containerView, greenCheckIcon,
          textGpsDescription, textGpsPermission, progressSearch, textGpsStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
