// Stand-in for Google's Mobile Ads SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in reaches no ad server. */
    public static void initialize(Context context, String applicationCode) {
    }
}
