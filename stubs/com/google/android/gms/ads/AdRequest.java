// Stand-in for Google's Mobile Ads SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code onAdFailedToLoad gets when there is no network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
