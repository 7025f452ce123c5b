/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be
 * resolved here. It lets the app run and never loads an ad: every load ends in a "no fill" error.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever delivered; the listener hears "no fill". */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Heard within loadAd itself; the real loader reports later, asynchronously.
            adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
        }
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
