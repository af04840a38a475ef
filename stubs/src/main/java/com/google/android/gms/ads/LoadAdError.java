// Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads;

/**
 * Why an ad request brought no ad.
 */
public class LoadAdError {

    /** The request was fine but no ad answers it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
