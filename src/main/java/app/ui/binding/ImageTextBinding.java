/*
 * Inflates or binds a ConstraintLayout holding an image and a text view. inflate creates the tree
 * without attaching, adds it to the parent on request, and passes it to bind. bind resolves both
 * children by id and throws naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ImageTextBinding {
  private final ConstraintLayout rootView;

  public final ImageView refreshImage;

  /**
   * Bound to the view with id infoText, not titleText.
   */
  public final TextView titleText;

  private ImageTextBinding(ConstraintLayout rootView, ImageView refreshImage,
      TextView titleText) {
    this.rootView = rootView;
    this.refreshImage = refreshImage;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly after
   * inflating.
   */
  public static ImageTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * refreshImage is checked before infoText, so only the first missing one is named. The root must
   * be a ConstraintLayout or the final cast throws.
   */
  public static ImageTextBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ImageView refreshImage = ViewBindings.findChildViewById(rootView, R.id.refreshImage);
      if (refreshImage == null) {
        id = R.id.refreshImage;
        break missingId;
      }
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.infoText);
      if (titleText == null) {
        id = R.id.infoText;
        break missingId;
      }
      return new ImageTextBinding((ConstraintLayout) rootView, refreshImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
