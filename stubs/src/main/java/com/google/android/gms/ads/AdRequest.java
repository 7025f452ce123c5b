/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be
 * resolved here. It lets the app run and never loads an ad: every load ends in a "no fill" error.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
