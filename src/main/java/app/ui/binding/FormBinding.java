/*
 * Binds the record layout by resolving fifteen named children, including rows, labels and one
 * EditText, into public final fields. inflate builds the view tree and always ends in bind. bind
 * searches the tree once per ID in a fixed order and either returns a fully populated holder or
 * throws. No view reference is ever null in a returned instance, because any failed lookup aborts
 * before the constructor runs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class FormBinding {
  /**
   * The root is private and exposed only through getRoot, typed as RelativeLayout. The children,
   * by contrast, are public fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerRow;

  @NonNull
  public final TextView labelAuth;

  @NonNull
  public final LinearLayout layoutHoleMsg;

  @NonNull
  public final TextView captionHoleNumber;

  @NonNull
  public final RelativeLayout footerRow;

  @NonNull
  public final TextView labelCopyRight;

  @NonNull
  public final TextView labelCust;

  /**
   * This is the only editable child in the binding. It is typed EditText so callers can read input
   * without casting.
   */
  @NonNull
  public final EditText loginId;

  @NonNull
  public final LinearLayout middleRow;

  @NonNull
  public final LinearLayout optionRow;

  @NonNull
  public final TextView statusUpgrade;

  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView textButtonOption;

  @NonNull
  public final LinearLayout topbar;

  @NonNull
  public final TextView noRepeatText;

  private FormBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout headerRow,
      @NonNull TextView labelAuth, @NonNull LinearLayout layoutHoleMsg,
      @NonNull TextView captionHoleNumber, @NonNull RelativeLayout footerRow,
      @NonNull TextView labelCopyRight, @NonNull TextView labelCust, @NonNull EditText loginId,
      @NonNull LinearLayout middleRow, @NonNull LinearLayout optionRow,
      @NonNull TextView statusUpgrade, @NonNull LinearLayout rootContent,
      @NonNull TextView textButtonOption, @NonNull LinearLayout topbar,
      @NonNull TextView noRepeatText) {
    this.rootView = rootView;
    this.headerRow = headerRow;
    this.labelAuth = labelAuth;
    this.layoutHoleMsg = layoutHoleMsg;
    this.captionHoleNumber = captionHoleNumber;
    this.footerRow = footerRow;
    this.labelCopyRight = labelCopyRight;
    this.labelCust = labelCust;
    this.loginId = loginId;
    this.middleRow = middleRow;
    this.optionRow = optionRow;
    this.statusUpgrade = statusUpgrade;
    this.rootContent = rootContent;
    this.textButtonOption = textButtonOption;
    this.topbar = topbar;
    this.noRepeatText = noRepeatText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching still sizes the root with that parent's
    // layout params. The optional addView then attaches it as one explicit step.
    View root = inflater.inflate(R.layout.lay_pager_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    int id;
    // There are fifteen lookups, each a set-ID, find, null-check triple. Order matters only for
    // error reporting: if header_row and label_auth both exist but layout_hole_msg does not, id
    // holds R.id.layout_hole_msg when the break exits the block.
    missingId: {
      id = R.id.header_row;
      // findChildViewById returns a plain View, so each cast fixes the class the layout must use
      // at that ID. A different class would throw ClassCastException here instead of the
      // missing-view exception.
      RelativeLayout headerRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.label_auth;
      TextView labelAuth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelAuth == null) {
        break missingId;
      }

      id = R.id.layout_hole_msg;
      LinearLayout layoutHoleMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutHoleMsg == null) {
        break missingId;
      }

      id = R.id.caption_hole_number;
      TextView captionHoleNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionHoleNumber == null) {
        break missingId;
      }

      id = R.id.footer_row;
      RelativeLayout footerRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.label_copy_right;
      TextView labelCopyRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelCopyRight == null) {
        break missingId;
      }

      id = R.id.label_cust;
      TextView labelCust = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelCust == null) {
        break missingId;
      }

      id = R.id.login_id;
      // If login_id resolves to a view that is not an EditText, for example a plain TextView, the
      // cast throws. A null check cannot catch that case.
      EditText loginId = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (loginId == null) {
        break missingId;
      }

      id = R.id.middle_row;
      LinearLayout middleRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (middleRow == null) {
        break missingId;
      }

      id = R.id.option_row;
      LinearLayout optionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionRow == null) {
        break missingId;
      }

      id = R.id.status_upgrade;
      TextView statusUpgrade = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusUpgrade == null) {
        break missingId;
      }

      id = R.id.root_content;
      LinearLayout rootContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.text_button_option;
      TextView textButtonOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textButtonOption == null) {
        break missingId;
      }

      id = R.id.topbar;
      LinearLayout topbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.no_repeat_text;
      TextView noRepeatText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noRepeatText == null) {
        break missingId;
      }

      // This line is reached only when all fifteen lookups succeeded. The root itself must be a
      // RelativeLayout or this cast throws.
      return new FormBinding((RelativeLayout) rootView, headerRow, labelAuth, layoutHoleMsg,
          captionHoleNumber, footerRow, labelCopyRight, labelCust, loginId, middleRow, optionRow,
          statusUpgrade, rootContent, textButtonOption, topbar, noRepeatText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // There is no partial binding or fallback. A layout lacking any one of the fifteen IDs makes
    // the whole bind fail with a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
