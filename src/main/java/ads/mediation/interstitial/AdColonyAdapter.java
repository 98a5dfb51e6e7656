/*
 * Wraps AdColony interstitials for InterstitialManager: init stores the app and zone ids, the
 * callback and a listener, request configures the SDK and asks for an ad, and show plays the ad
 * the listener last received. Results go back through the callback: a fill reports onLoaded, no
 * fill or a thrown error reports onFailed so the manager moves to the next network, and closing
 * reports onClosed.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.lang.ref.WeakReference;

public class AdColonyAdapter {
    private static AdColonyInterstitialListener listener;
    private static AdColonyInterstitial interstitial;
    private static String appId;
    private static String zoneId;
    private static InterstitialManager.Callback callback;
    private static WeakReference<Activity> activityRef;
    /**
     * Must run before request, which uses the ids and listener stored here; onInitialized is
     * reported at once, before any SDK call.
     */
    static void init(final InterstitialManager.Callback callback, final Activity activity, String appId, String zoneId) {
        AdColonyAdapter.appId = appId;
        AdColonyAdapter.zoneId = zoneId;
        AdColonyAdapter.callback = callback;
        activityRef = new WeakReference<>(activity);
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                Log.d("Interstitial", "ADCOLONY received");
                // Kept until onClosed clears it; show does nothing while it is null.
                interstitial = adColonyInterstitial;
                callback.onLoaded(AdColonyAdapter.class);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.d("Interstitial", "ADCOLONY not filled");
                callback.onFailed(AdColonyAdapter.class, activity);
            }

            @Override
            public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClosed(ad);
                interstitial = null;
                callback.onClosed();
            }
        };
        if (callback != null) {
            callback.onInitialized(AdColonyAdapter.class);
        }
    }

    static void request(final Activity activity) {
        try {
            Log.d("Interstitial", "ADCOLONY requesting");
            // The SDK is configured again on every request with the ids stored by init.
            AdColony.configure(activity, appId, zoneId);
            AdColony.requestInterstitial(zoneId, listener);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(AdColonyAdapter.class, activityRef.get());
            }
        }
    }

    static void show() {
        Log.d("Interstitial", "ADCOLONY showing");
        try {
            // With no filled ad, show returns without calling the callback.
            if (interstitial != null) {
                interstitial.show();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(AdColonyAdapter.class, activityRef.get());
            }
        }
    }

    public static String getNetworkName() {
        return "ADCOLONY";
    }
}
