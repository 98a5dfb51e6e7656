// Stand-in for the MobFox ad SDK (ad services are not rebuilt): accepts the calls and serves no ads.
package com.mobfox.android;

import android.content.Context;
import android.util.Log;

public class MobfoxSDK {

    public static void init(Context context) {
        Log.d("MobfoxSDK", "init");
    }

    public static void setGDPR(boolean gdpr) {
    }

    public static void setCOPPA(boolean coppa) {
    }
}
