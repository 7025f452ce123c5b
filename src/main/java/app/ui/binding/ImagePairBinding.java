/*
 * Wraps an inflated LinearLayout holding a linear container and two image views, built only
 * through bind. bind finds the container and then each image by id, throws with the first missing
 * view's resource name, and otherwise casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ImagePairBinding {
  private final LinearLayout rootView;

  /**
   * Looked up by the id llMembers, so renaming that id in the layout breaks this binding, whatever
   * the field is called.
   */
  public final LinearLayout llContent;

  public final ImageView member1;

  public final ImageView member2;

  private ImagePairBinding(LinearLayout rootView, LinearLayout llContent, ImageView member1,
      ImageView member2) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.member1 = member1;
    this.member2 = member2;
  }

  /**
   * Checks run in the order container, member1, member2; with member1 and member2 both gone, the
   * message names member1 only.
   */
  public static ImagePairBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, R.id.llMembers);
      if (llContent == null) {
        id = R.id.llMembers;
        break missingId;
      }
      ImageView member1 = ViewBindings.findChildViewById(rootView, R.id.member1);
      if (member1 == null) {
        id = R.id.member1;
        break missingId;
      }
      ImageView member2 = ViewBindings.findChildViewById(rootView, R.id.member2);
      if (member2 == null) {
        id = R.id.member2;
        break missingId;
      }
      return new ImagePairBinding((LinearLayout) rootView, llContent, member1, member2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
