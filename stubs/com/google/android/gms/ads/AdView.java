// Stand-in for Google's Mobile Ads SDK, which is not served here: only the members this app calls.
// The banner is a plain empty view; its load is answered like an interstitial's.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final InterstitialAd ad;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ad = new InterstitialAd(context);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
