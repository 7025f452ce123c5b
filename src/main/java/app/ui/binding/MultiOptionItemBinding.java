/*
 * Binds the multi-option item layout to typed final fields: a ConstraintLayout root holding two
 * buttons, a title, a Group, four option rows and two footer texts. inflate builds the hierarchy
 * from R.layout.multi_option_item, optionally adds it to a parent, and passes the new root to
 * bind. bind finds each required child in a fixed order. It either returns a fully populated
 * binding through the private constructor or throws, naming the first id it could not find.
 * getRoot returns the layout's top view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.CheckedConstraintLayout;

public final class MultiOptionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView titleText;

  /**
   * A ConstraintLayout Group is a helper that refers to other views by id; here it is looked up
   * like any child and cast to Group.
   */
  @NonNull
  public final Group contentGroup;

  /**
   * Each of the four option rows is a CheckedConstraintLayout with a title and subtitle, bound in
   * matching order from the option_one_* through option_four_* ids.
   */
  @NonNull
  public final CheckedConstraintLayout optionOneLayout;

  @NonNull
  public final TextView optionOneTitle;

  @NonNull
  public final TextView optionOneSubtitle;

  @NonNull
  public final CheckedConstraintLayout optionTwoLayout;

  @NonNull
  public final TextView optionTwoTitle;

  @NonNull
  public final TextView optionTwoSubtitle;

  @NonNull
  public final CheckedConstraintLayout optionThreeLayout;

  @NonNull
  public final TextView optionThreeTitle;

  @NonNull
  public final TextView optionThreeSubtitle;

  @NonNull
  public final CheckedConstraintLayout optionFourLayout;

  @NonNull
  public final TextView optionFourTitle;

  @NonNull
  public final TextView optionFourSubtitle;

  @NonNull
  public final TextView footerTextOne;

  @NonNull
  public final TextView footerTextTwo;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found; it
   * only stores references.
   */
  private MultiOptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button primaryButton, @NonNull Button secondaryButton,
      @NonNull TextView titleText, @NonNull Group contentGroup,
      @NonNull CheckedConstraintLayout optionOneLayout, @NonNull TextView optionOneTitle,
      @NonNull TextView optionOneSubtitle, @NonNull CheckedConstraintLayout optionTwoLayout,
      @NonNull TextView optionTwoTitle, @NonNull TextView optionTwoSubtitle,
      @NonNull CheckedConstraintLayout optionThreeLayout, @NonNull TextView optionThreeTitle,
      @NonNull TextView optionThreeSubtitle, @NonNull CheckedConstraintLayout optionFourLayout,
      @NonNull TextView optionFourTitle, @NonNull TextView optionFourSubtitle,
      @NonNull TextView footerTextOne, @NonNull TextView footerTextTwo) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.contentGroup = contentGroup;
    this.optionOneLayout = optionOneLayout;
    this.optionOneTitle = optionOneTitle;
    this.optionOneSubtitle = optionOneSubtitle;
    this.optionTwoLayout = optionTwoLayout;
    this.optionTwoTitle = optionTwoTitle;
    this.optionTwoSubtitle = optionTwoSubtitle;
    this.optionThreeLayout = optionThreeLayout;
    this.optionThreeTitle = optionThreeTitle;
    this.optionThreeSubtitle = optionThreeSubtitle;
    this.optionFourLayout = optionFourLayout;
    this.optionFourTitle = optionFourTitle;
    this.optionFourSubtitle = optionFourSubtitle;
    this.footerTextOne = footerTextOne;
    this.footerTextTwo = footerTextTwo;
  }

  /**
   * Returns the root that was given to bind, the layout's top ConstraintLayout, not any of the
   * bound children.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it and a null parent throws NullPointerException.
   */
  @NonNull
  public static MultiOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, and bind must receive that root; a non-null parent still supplies layout parameters
    // to it.
    View root = inflater.inflate(R.layout.multi_option_item, parent, false);
    if (attachToParent) {
      // Adding the root here attaches it just as inflation would, while root stays the item view;
      // for example, inflate(inflater, list, true) adds the item to list and then binds it.
      parent.addView(root);
    }
    // bind may throw if the inflated layout lacks any required id, and when attachToParent was
    // true the root has already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static MultiOptionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // All eighteen lookups break out of this block on null, so the throw below always reports the
    // first missing id in the order written, starting with primary_button.
    missingId: {
      id = R.id.primary_button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Other layouts also use R.id.title_text; findChildViewById searches only under rootView, so
      // the shared id resolves to this layout's own view.
      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_group;
      Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.option_one_layout;
      CheckedConstraintLayout optionOneLayout = (CheckedConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionOneLayout == null) {
        break missingId;
      }

      id = R.id.option_one_title;
      TextView optionOneTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionOneTitle == null) {
        break missingId;
      }

      id = R.id.option_one_subtitle;
      TextView optionOneSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionOneSubtitle == null) {
        break missingId;
      }

      id = R.id.option_two_layout;
      CheckedConstraintLayout optionTwoLayout = (CheckedConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionTwoLayout == null) {
        break missingId;
      }

      id = R.id.option_two_title;
      TextView optionTwoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionTwoTitle == null) {
        break missingId;
      }

      id = R.id.option_two_subtitle;
      TextView optionTwoSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionTwoSubtitle == null) {
        break missingId;
      }

      id = R.id.option_three_layout;
      CheckedConstraintLayout optionThreeLayout = (CheckedConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionThreeLayout == null) {
        break missingId;
      }

      id = R.id.option_three_title;
      TextView optionThreeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionThreeTitle == null) {
        break missingId;
      }

      id = R.id.option_three_subtitle;
      TextView optionThreeSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionThreeSubtitle == null) {
        break missingId;
      }

      id = R.id.option_four_layout;
      CheckedConstraintLayout optionFourLayout = (CheckedConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionFourLayout == null) {
        break missingId;
      }

      id = R.id.option_four_title;
      TextView optionFourTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionFourTitle == null) {
        break missingId;
      }

      id = R.id.option_four_subtitle;
      TextView optionFourSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionFourSubtitle == null) {
        break missingId;
      }

      id = R.id.footer_text_one;
      TextView footerTextOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTextOne == null) {
        break missingId;
      }

      id = R.id.footer_text_two;
      TextView footerTextTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTextTwo == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all children were found; a root of a
      // different type throws ClassCastException instead of the missing-view message.
      return new MultiOptionItemBinding((ConstraintLayout) rootView, primaryButton, secondaryButton,
          titleText, contentGroup, optionOneLayout, optionOneTitle, optionOneSubtitle,
          optionTwoLayout, optionTwoTitle, optionTwoSubtitle, optionThreeLayout, optionThreeTitle,
          optionThreeSubtitle, optionFourLayout, optionFourTitle, optionFourSubtitle, footerTextOne,
          footerTextTwo);
    }
    // id still holds the failed lookup; for example, a missing option_three_title gives a message
    // ending in id/option_three_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
