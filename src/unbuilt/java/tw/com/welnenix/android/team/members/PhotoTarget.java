/*
 * Glide target that shows a loaded bitmap in the given ImageView and also stores it in the
 * fragment's manualPhoto field. As a result, the photo on screen is the one returned when the user
 * confirms.
 */
package tw.com.welnenix.android.team.members;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

class PhotoTarget extends BitmapImageViewTarget {
    final ManualAddMemberFragment fragment;
    PhotoTarget(ManualAddMemberFragment fg , ImageView iv) {
        super(iv);
        fragment = fg;
    }
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onBitmapReady((Bitmap) resource, transition);
    }

    public void onBitmapReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        fragment.manualPhoto = resource;
    }
}
