// Stand-in for Google Mobile Ads (see InterstitialAd): the stand-in shows no ad, so no event is
// ever sent to it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
