// Stand-in for the StartApp ad SDK (ad services are not rebuilt): accepts the calls and serves no ads.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }
}
