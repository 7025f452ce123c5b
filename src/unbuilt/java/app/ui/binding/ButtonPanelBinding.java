/*
 * Binds an existing view tree holding two buttons, a message area and an included title header.
 * The header's own views are also exposed as flat fields. Only bind is offered, so callers must
 * inflate the layout themselves and pass its root. bind checks eight IDs in order and nests a
 * PagerHeaderBinding for the included title. The root is exposed twice, as rootView through
 * getRoot and as viewLayoutTop.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ButtonPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView textMessage;

  /**
   * This field holds the same object as rootView. It is not a separate child found by ID.
   */
  @NonNull
  public final LinearLayout viewLayoutTop;

  /**
   * A nested binding built from the view at R.id.view_title_01, not the view itself.
   */
  @NonNull
  public final PagerHeaderBinding viewTitle01;

  /**
   * This field and the two text fields below are searched from the root, not from viewTitle01.
   * They are found anywhere in the tree, including inside the included header.
   */
  @NonNull
  public final ImageView viewTitle01IcoClose;

  @NonNull
  public final TextView viewTitle01Text01;

  @NonNull
  public final TextView viewTitle01TextDate;

  private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView textMessage, @NonNull LinearLayout viewLayoutTop,
      @NonNull PagerHeaderBinding viewTitle01, @NonNull ImageView viewTitle01IcoClose,
      @NonNull TextView viewTitle01Text01, @NonNull TextView viewTitle01TextDate) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.mainLayout = mainLayout;
    this.textMessage = textMessage;
    this.viewLayoutTop = viewLayoutTop;
    this.viewTitle01 = viewTitle01;
    this.viewTitle01IcoClose = viewTitle01IcoClose;
    this.viewTitle01Text01 = viewTitle01Text01;
    this.viewTitle01TextDate = viewTitle01TextDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The caller supplies the root. It must be a LinearLayout, because it is cast to one both for
   * viewLayoutTop and for the constructor.
   */
  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup sets id first, so on a break the exception names the first ID in this order
      // that was not found.
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.main_layout;
      ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The root view itself is the top layout
      LinearLayout viewLayoutTop = (LinearLayout) rootView;

      // findChildViewById searches only descendants of rootView, which is why the root itself is
      // taken directly rather than looked up. The header, by contrast, must be a real descendant.
      id = R.id.view_title_01;
      View viewTitle01 = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle01 == null) {
        break missingId;
      }
      // Any exception from PagerHeaderBinding.bind propagates directly rather than reaching this
      // method's missing-ID message.
      PagerHeaderBinding viewTitle01Binding = PagerHeaderBinding.bind(viewTitle01);

      id = R.id.view_title_01_ico_close;
      ImageView viewTitle01IcoClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewTitle01IcoClose == null) {
        break missingId;
      }

      id = R.id.view_title_01_text_01;
      TextView viewTitle01Text01 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewTitle01Text01 == null) {
        break missingId;
      }

      id = R.id.view_title_01_text_date;
      TextView viewTitle01TextDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewTitle01TextDate == null) {
        break missingId;
      }

      // This point is reached only after all eight lookups and the nested bind have succeeded.
      return new ButtonPanelBinding((LinearLayout) rootView, cancelButton, confirmButton, mainLayout,
          textMessage, viewLayoutTop, viewTitle01Binding, viewTitle01IcoClose, viewTitle01Text01,
          viewTitle01TextDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
