/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be
 * resolved here. It lets the app run and never loads an ad: every load ends in a "no fill" error.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    /** There is nothing to set up, so the listener is told at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The real SDK answers later, asynchronously.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
