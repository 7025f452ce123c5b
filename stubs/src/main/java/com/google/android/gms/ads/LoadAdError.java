/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be
 * resolved here. It lets the app run and never loads an ad: every load ends in a "no fill" error.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
