/*
 * Wraps a single Presage interstitial behind static init, load and show calls for the interstitial
 * mediation layer. init stores the app key, opens the Ogury consent dialog, and builds the
 * interstitial with a callback that turns SDK events into InterstitialManager.Callback calls.
 * Loads requested before consent is settled only set loadPending; the consent listener replays
 * them later. The initialized, consentGiven, loadPending and appKey fields are shared with
 * OguryConsentListener and OguryConsentErrorRunnable. Failures thrown inside load or show are
 * reported through the same SDK callback as an ad that did not load.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.ogury.consent.manager.ConsentManager;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class OguryInterstitial {
    /**
     * Guards init so the consent dialog and the interstitial are created once per process.
     */
    private static boolean initialized;
    private static PresageInterstitial interstitial;
    /**
     * The SDK callback object, kept so load and show can call onAdNotLoaded on it when they throw.
     */
    private static PresageInterstitialCallback callback;
    /**
     * Written by the consent listener on the UI thread, when the consent flow completes or fails.
     * While consentGiven is false, load only sets loadPending so that onComplete can replay the
     * request.
     */
    static boolean consentGiven, loadPending;
    /**
     * Read by the consent listener to start the Presage SDK.
     */
    static String appKey;

    public static void init(InterstitialManager.Callback callback, Activity activity, String assetKey, String configurationJson)
    {
        // A repeated init does not ask for consent again; it only reports that initialization is
        // done.
        if(initialized)
        {
            Log.d("Interstitial", "OGURY initialized");

            if(callback != null)
                callback.onInitialized(OguryInterstitial.class);

            return;
        }

        try {
            // Set before the work below; a failure further down clears it, so later calls retry.
            initialized = true;
            Log.d("Interstitial", "OGURY init");

            appKey = assetKey;

            ConsentManager.ask(activity, assetKey, new OguryConsentListener(activity, callback));

            // Inside these methods, callback is the init parameter, which shadows the static field
            // of the same name.
            OguryInterstitial.callback = new PresageInterstitialCallback() {
                @Override
                public void onAdLoaded() {
                    Log.d("Interstitial", "OGURY onAdLoaded");
                }

                @Override
                public void onAdDisplayed() {
                    Log.d("Interstitial", "OGURY onAdDisplayed");
                }

                @Override
                public void onAdClosed() {
                    Log.d("Interstitial", "OGURY onAdClosed");

                    if(callback != null)
                        callback.onClosed();
                }

                @Override
                public void onAdError(int errorCode) {
                    Log.d("Interstitial", "OGURY onAdError, code = " + errorCode);
                }

                @Override
                public void onAdAvailable() {
                    Log.d("Interstitial", "OGURY onAdAvailable");

                    if(callback != null)
                        callback.onLoaded(OguryInterstitial.class);
                }

                @Override
                public void onAdNotAvailable() {
                    Log.d("Interstitial", "OGURY onAdNotAvailable");

                    if(callback != null)
                        callback.onFailed(OguryInterstitial.class, activity);
                }

                @Override
                public void onAdNotLoaded() {
                    Log.d("Interstitial", "OGURY onAdNotLoaded");

                    if(callback != null)
                        callback.onFailed(OguryInterstitial.class, activity);
                }
            };

            // A null or empty JSON leaves adConfig null, and that null is passed to the
            // interstitial.
            AdConfig adConfig = null;

            if(configurationJson != null && !configurationJson.isEmpty())
                adConfig = new AdConfig(configurationJson);

            interstitial = new PresageInterstitial(activity, adConfig);
            interstitial.setInterstitialCallback(OguryInterstitial.callback);

        }catch (Exception e)
        {
            initialized = false;
        }
    }

    public static void load(Activity activity)
    {
        try {
            Log.d("Interstitial", "OGURY requesting");

            // Loading waits until the consent flow has completed
            if(!consentGiven)
            {
                loadPending = true;
                return;
            }

            // If init failed, interstitial is null; the exception lands in the catch and is
            // reported as a failed load.
            interstitial.load();
        }catch (Exception e)
        {
            // onAdNotLoaded forwards to onFailed of the callback given to init, so a failure here
            // is reported the same way as an SDK failure.
            if(callback != null)
                callback.onAdNotLoaded();
        }
    }

    public static void show()
    {
        try {
            Log.d("Interstitial", "OGURY showing");

            // When no ad is loaded, show does nothing and reports nothing.
            if(interstitial != null && interstitial.isLoaded())
                interstitial.show();
        }catch (Exception e)
        {
            if(callback != null)
                callback.onAdNotLoaded();
        }
    }

    public static String getName()
    {
        return "OGURY";
    }
}
