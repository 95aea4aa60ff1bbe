// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it loads no ad, so
// isLoaded() stays false and show() never has anything to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * The context is ignored here.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** With no ad ever shown, the listener is never told of one closing. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
