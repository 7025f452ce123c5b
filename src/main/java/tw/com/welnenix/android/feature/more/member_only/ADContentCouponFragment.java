/*
 * showContent fills the page and leaves the button disabled. It then counts this member's coupon
 * ADActions on the ad. A count above zero shows the taken state, and zero enables the button. A
 * tap disables the button and saves a new ADAction. The coupon's click count and user are saved in
 * the same tap without waiting for that result. Setting button to null in onDestroyView makes any
 * late callback do nothing.
 */
package tw.com.welnenix.android.feature.more.member_only;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.parse.ParseException;
import com.parse.ParseObject;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADCouponData;
import tw.com.welnenix.android.infrastructure.parseobject.ADAction;
import tw.com.welnenix.android.infrastructure.parseobject.ADContent;
import tw.com.welnenix.android.infrastructure.parseobject.ADCoupon;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Coupon page: the coupon's picture and note, and its button. A member takes the coupon once: the
 * take is stored as the member's ADActionCoupon on the ad, the coupon counts the click and lists
 * the member, and the button then shows its submitted title.
 */
public class ADContentCouponFragment extends ADContentPageFragment {

    /**
     * Null before showContent runs and after onDestroyView.
     */
    private Button button;

    @Override
    protected void showContent(LinearLayout body, ADShareContent shareContent) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.ad_content_coupon, body, true);
        ADCouponData coupon = shareContent.getAdCouponData();
        // Without coupon data the layout is inflated but left blank, and the button is never set
        // up.
        if (coupon == null) {
            return;
        }

        ImageView image = view.findViewById(R.id.ad_coupon_image);
        if (coupon.getImageURL() != null) {
            Glide.with(image).load(coupon.getImageURL()).into(image);
        }
        TextView note = view.findViewById(R.id.ad_coupon_note);
        note.setText(coupon.getNote());

        button = view.findViewById(R.id.ad_coupon_button);
        styleButton(button, coupon.getButtonTitle(), coupon.getButtonColor(), coupon.getButtonTitleColor());
        // Stays disabled until the count below shows the coupon has not been taken yet.
        button.setEnabled(false);
        button.setOnClickListener(v -> takeCoupon(shareContent, coupon));

        // The button opens once it is known that this member has not taken the coupon yet.
        UserModel user = (UserModel) UserModel.getCurrentUser();
        ADAction.getQuery()
                .whereEqualTo(ADAction.TYPE_KEY, ADAction.TYPE_COUPON)
                .whereEqualTo(ADAction.USER_KEY, user)
                .whereEqualTo(ADAction.AD_CONTENT_KEY, adContent(shareContent))
                .countInBackground((count, e) -> onTakenCounted(coupon, count, e));
    }

    private static ADContent adContent(ADShareContent shareContent) {
        // A pointer built from the object id only, without fetching the ad.
        return ParseObject.createWithoutData(ADContent.class, shareContent.getAdContentObjectId());
    }

    private void onTakenCounted(ADCouponData coupon, int count, ParseException e) {
        // If the query fails, the button stays disabled.
        if (e != null || button == null) {
            return;
        }
        if (count > 0) {
            showTaken(coupon);
        } else {
            button.setEnabled(true);
        }
    }

    private void takeCoupon(ADShareContent shareContent, ADCouponData coupon) {
        // Disabled at once so a second tap cannot save another action while this save is still
        // running.
        button.setEnabled(false);
        UserModel user = (UserModel) UserModel.getCurrentUser();

        ADAction action = new ADAction();
        action.setType(ADAction.TYPE_COUPON);
        action.setUser(user);
        action.setADContent(adContent(shareContent));
        action.saveInBackground(e -> onCouponTaken(coupon, e));

        // The coupon update is sent whether or not the action save succeeds, and its result is not
        // checked.
        ADCoupon adCoupon = ParseObject.createWithoutData(ADCoupon.class, coupon.getObjectId());
        adCoupon.addClickCount();
        adCoupon.setUsers(user);
        adCoupon.saveInBackground();
    }

    private void onCouponTaken(ADCouponData coupon, ParseException e) {
        // The view is gone, so the result is dropped.
        if (button == null) {
            return;
        }
        if (e == null) {
            showTaken(coupon);
        } else {
            // A failed save enables the button again so the member can retry.
            button.setEnabled(true);
        }
    }

    private void showTaken(ADCouponData coupon) {
        button.setEnabled(false);
        button.setText(coupon.getSubmittedButtonTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        button = null;
    }
}
