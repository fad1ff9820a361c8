// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Code: " + code + " Message: " + message;
    }
}
