/*
 * Stand-in for CropImageView of the Android Image Cropper library (com.theartofdev.edmodo), which no
 * registry serves. The app uses only its nested types: the crop shape it asks for and the result a
 * crop returns.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /**
     * Not a view, unlike the library's, which is a FrameLayout.
     */
    private CropImageView() {
    }

    /** Shape of the crop window; the saved image is always the rectangle around it. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /** Outcome of a crop: the saved image, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }
}
