package tw.com.welnenix.android.team.members;

import android.graphics.Bitmap;
import android.widget.ImageView;

import target.BitmapImageTarget;

import transition.ImageTransition;

/**
 * Glide target that shows the loaded photo and also hands the bitmap back to
 * ManualAddMemberFragment.
 */
class PhotoTarget extends BitmapImageTarget {
    final ManualAddMemberFragment fragment;
    PhotoTarget(ManualAddMemberFragment fg , ImageView iv) {
        super(iv);
        fragment = fg;
    }
    @Override
    public void onResourceReady(Object resource, ImageTransition transition) {
        // Resources for this target are assumed to be Bitmaps; anything else fails the cast.
        onBitmapReady((Bitmap) resource, transition);
    }

    public void onBitmapReady(Bitmap resource, ImageTransition glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        // Kept so the confirm action can return the same bitmap the user sees.
        fragment.manualPhoto = resource;
    }
}
