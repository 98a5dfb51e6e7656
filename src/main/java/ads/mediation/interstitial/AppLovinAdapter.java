/*
 * Wraps AppLovin interstitials for InterstitialManager. init starts the SDK and builds a dialog
 * with load and display listeners, and the SDK counts as ready only once its initialization
 * callback fires; request loads by zone, or any interstitial when no zone is set, and show renders
 * the result. An ad loaded but not yet displayed is reused: request reports it as loaded again
 * without a new load, and displaying it clears it. Load failures, non-interstitial sizes and
 * thrown errors all report onFailed, so the manager moves on.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class AppLovinAdapter {
    private static InterstitialManager.Callback callback;
    private static String zoneId;
    private static AppLovinInterstitialAdDialog interstitialDialog;
    private static AppLovinAd loadedAd;
    private static AppLovinAdLoadListener adLoadListener;
    private static boolean showPending;
    private static boolean sdkInitialized;

    static void init(final InterstitialManager.Callback callback, final Activity activity, String zone) {
        AppLovinAdapter.zoneId = zone;

        // Once the SDK has reported ready, later calls only update the zone; calls made before
        // that run the whole setup again.
        if (sdkInitialized) {
            return;
        }

        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity);

            sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration config) {
                    sdkInitialized = true;
                    if (callback != null) {
                        callback.onInitialized(AppLovinAdapter.class);
                    }
                }
            });

            // The completion listener above uses the parameter, not this field, so it can report
            // even if it fires before this line.
            AppLovinAdapter.callback = callback;

            interstitialDialog = AppLovinInterstitialAd.create(sdk,activity);

            adLoadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    // Only INTERSTITIAL-sized ads are kept; any other size counts as a failure.
                    if (ad.getSize() == AppLovinAdSize.INTERSTITIAL) {
                        Log.d("Interstitial", "APPLOVIN_ZONE received");
                        loadedAd = ad;
                        callback.onLoaded(AppLovinAdapter.class);
                    } else {
                        Log.d("Interstitial", "APPLOVIN_ZONE received " + ad.getSize().getLabel() + ", this isn't InterstitialAd");
                        callback.onFailed(AppLovinAdapter.class, activity);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    Log.d("Interstitial", "APPLOVIN_ZONE failed " + errorCode);
                    callback.onFailed(AppLovinAdapter.class, activity);
                }
            };
            interstitialDialog.setAdLoadListener(adLoadListener);
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

                @Override
                public void adDisplayed(AppLovinAd ad) {
                    loadedAd = null;
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    callback.onClosed();
                }
            });
        } catch (Exception e) {

        }
    }

    static void request(final Activity activity) {
        try {
            Log.d("Interstitial", "APPLOVIN_ZONE requesting");
            // Until the SDK reports ready, the request fails at once and the manager tries the
            // next network.
            if (!sdkInitialized) {
                callback.onFailed(AppLovinAdapter.class, activity);
                return;
            }

            // showPending is set on this reuse path and cleared on the load path below.
            if (loadedAd != null) {
                showPending = true;
                callback.onLoaded(AppLovinAdapter.class);
                return;
            }

            showPending = false;

            if ((zoneId != null) && (!zoneId.isEmpty())) {
                AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(zoneId, adLoadListener);
            } else {
                AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adLoadListener);
            }
        } catch (Exception e) {
            // Thrown errors go through the load listener with -1, which reports onFailed.
            adLoadListener.failedToReceiveAd(-1);
        }
    }

    static void show() {
        Log.d("Interstitial", "APPLOVIN_ZONE showing");
        try {
            if (loadedAd != null) {
                interstitialDialog.showAndRender(loadedAd);
            } else if (showPending) {
                interstitialDialog.show();
            }
        } catch (Exception e) {
            adLoadListener.failedToReceiveAd(-1);
        }
    }

    public static String getNetworkName() {
        return "APPLOVIN_ZONE";
    }
}
