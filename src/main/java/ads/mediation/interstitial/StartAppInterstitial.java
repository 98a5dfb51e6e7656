/*
 * Wraps a StartApp interstitial behind static init, load and show calls for the interstitial
 * mediation layer. init keeps the caller's callback and builds two listeners. The event listener
 * reports loaded and failed ads, and the display listener reports when the ad is closed. load and
 * show pass these listeners to the StartAppAd. Exceptions thrown while loading or showing are
 * reported as failed loads.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppInterstitial {
    private static StartAppAd interstitial;
    private static InterstitialManager.Callback callback;
    private static AdEventListener eventListener;
    private static AdDisplayListener displayListener;

    public static void init(InterstitialManager.Callback callback, Activity activity) {
        Log.d("Interstitial", "STARTAPP init");
        // Stored for the catch in load; the listeners below use the init parameter directly.
        StartAppInterstitial.callback = callback;

        try {
            // Given to every loadAd call; a received ad reports onLoaded, a failed one reports
            // onFailed with the init activity.
            eventListener = new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onReceiveAd");

                    if(callback != null)
                        callback.onLoaded(StartAppInterstitial.class);
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onFailedToReceiveAd");

                    if(callback != null)
                        callback.onFailed(StartAppInterstitial.class, activity);
                }
            };

            // Only adHidden reaches the mediation callback; clicks, displays and display failures
            // are only logged.
            displayListener = new AdDisplayListener() {
                @Override
                public void adClicked(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onAdClicked");
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onAdDisplayed");
                }

                @Override
                public void adHidden(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onAdHidden");

                    if(callback != null)
                        callback.onClosed();
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.d("Interstitial", "STARTAPP onAdNotDisplayed");
                }
            };

            // If anything above throws, the empty catch leaves interstitial null, so a later load
            // throws and reports onFailed.
            interstitial = new StartAppAd(activity);

        }catch (Exception e)
        {

        }
    }

    public static void load(Activity activity)
    {
        try {
            Log.d("Interstitial", "STARTAPP requesting");
            interstitial.loadAd(eventListener);
        }catch (Exception e)
        {
            if(callback != null)
                callback.onFailed(StartAppInterstitial.class, activity);
        }
    }

    public static void show()
    {
        try {
            Log.d("Interstitial", "STARTAPP showing");
            // Calling show before init leaves displayListener null as well.
            interstitial.showAd(displayListener);
        }catch (Exception e)
        {
            // A show that throws is reported as a failed receive: onFailedToReceiveAd is called
            // with a null ad, which calls onFailed.
            if(eventListener != null)
                eventListener.onFailedToReceiveAd(null);
        }
    }

    public static String getName()
    {
        return "STARTAPP";
    }
}
