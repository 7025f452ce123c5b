/*
 * Gives typed access to the seven child views of an inflated card layout whose top view is a
 * RelativeLayout. The static bind method looks up each child under the given root in field order.
 * Only when all seven are found does it pass them to the private constructor, so every instance
 * holds a complete set of non-null views. A missing child stops the lookup and is reported by its
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import me.grantland.widget.AutofitTextView;

import tw.com.welnenix.android.R;

public final class CardItemBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  /**
   * Read from R.id.title_text, while the card's other title view uses R.id.card_title_text.
   */
  @NonNull
  public final AutofitTextView autofitText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView descriptionText;

  private CardItemBinding(@NonNull RelativeLayout rootLayout, @NonNull CardView cardView,
      @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull AutofitTextView autofitText, @NonNull ImageView arrowImage,
      @NonNull TextView valueText, @NonNull TextView descriptionText) {
    this.rootLayout = rootLayout;
    this.cardView = cardView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.autofitText = autofitText;
    this.arrowImage = arrowImage;
    this.valueText = valueText;
    this.descriptionText = descriptionText;
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block and skips the return, with id still naming the absent
    // view; since the lookups stop at the first null, later views are not checked.
    missingId: {
      id = R.id.card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      AutofitTextView autofitText = (AutofitTextView) ViewBindings.findChildViewById(rootView, id);
      if (autofitText == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new CardItemBinding((RelativeLayout) rootView, cardView, titleText, iconImage,
          autofitText, arrowImage, valueText, descriptionText);
    }
    // Example: if card_view is found but card_title_text is not, id is R.id.card_title_text and
    // the message ends with a name like package:id/card_title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
