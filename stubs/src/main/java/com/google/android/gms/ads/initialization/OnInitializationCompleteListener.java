/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be
 * resolved here. It lets the app run and never loads an ad: every load ends in a "no fill" error.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
