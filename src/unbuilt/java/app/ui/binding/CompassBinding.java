/*
 * Binds a RelativeLayout holding a close ImageButton, a CompassImageView and a text view into
 * public final fields. inflate inflates the layout and delegates to bind. bind resolves the three
 * children by ID in order and either returns the holder or throws, naming the first ID it could
 * not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.gps.CompassImageView;

public final class CompassBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Typed as the custom CompassImageView, so callers reach its own methods without casting.
   */
  @NonNull
  public final CompassImageView compassView;

  @NonNull
  public final TextView textValue;

  private CompassBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
      @NonNull CompassImageView compassView, @NonNull TextView textValue) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.compassView = compassView;
    this.textValue = textValue;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent provides layout params only. Attaching happens through addView and only on
    // request.
    View root = inflater.inflate(R.layout.lay_view_image_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompassBinding bind(@NonNull View rootView) {
    int id;
    // There are three lookups. If btn_close exists but compassView does not, the break leaves id
    // at R.id.compassView.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.compassView;
      // The cast requires the layout to declare the custom class at this ID. Any other view class
      // there throws ClassCastException rather than the missing-view exception.
      CompassImageView compassView = (CompassImageView) ViewBindings.findChildViewById(rootView, id);
      if (compassView == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      return new CompassBinding((RelativeLayout) rootView, btnClose, compassView, textValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
