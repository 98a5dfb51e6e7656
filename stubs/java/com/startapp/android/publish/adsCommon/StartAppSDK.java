// Stand-in for the StartApp ad SDK (ad services are not rebuilt): accepts the calls and serves no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId);
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.d("StartAppSDK", "consent " + consentType + " " + enabled);
    }
}
