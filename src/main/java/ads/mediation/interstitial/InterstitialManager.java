/*
 * Runs an interstitial waterfall over the networks in MediationManager's interstitial map.
 * initAdapters sets up each configured network whose additionalData has enough entries and marks
 * setup done; startRequests then requests the adapter of rank 0. Adapters report through the
 * shared package-private Callback: onLoaded and onClosed pass to the public Listener, while
 * onFailed requests the adapter one rank higher, or reports onAllFailed when none has it. The app
 * shows an ad by passing the class from onLoaded to showAdapter. Both entry points post to the
 * activity's decor view, so their work runs on the UI thread.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import ads.mediation.MediationManager;

import mediation.sdk.ads.core.loader.AdNetworkConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InterstitialManager {
    public interface Listener {
        void onClosed();
        void onLoaded(Class cls);
        void onAllFailed();
    }

    /**
     * Set only after initAdapters ran with the configuration loaded; until then startRequests
     * reports all failed.
     */
    private static boolean setupDone = false;
    /**
     * A later setListener replaces it, and with null every event is dropped.
     */
    private static Listener listener;

    interface Callback {
        void onClosed();
        void onLoaded(Class cls);
        void onFailed(Class cls, Activity activity);
        void onInitialized(Class cls);
    }

    /**
     * Handed to every adapter's init and the only path from adapters back to the listener.
     */
    private static Callback callback = new Callback() {
        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onLoaded(Class cls) {
            if (listener != null) {
                listener.onLoaded(cls);
            }
        }

        @Override
        public void onInitialized(Class cls) {

        }

        // Falls through to the next network in the configured order.
        @Override
        public void onFailed(Class sourceClazz, Activity activity) {
            // With ranks 0 MOBFOX and 1 STARTAPP, a MOBFOX failure requests StartApp, and a
            // StartApp failure finds no rank 2 and reports onAllFailed.
            Class nextClass = getNextAdapter(sourceClazz);

            if ((nextClass == null) && (listener != null)) {
                listener.onAllFailed();
            } else if (nextClass != null) {
                requestAdapter(nextClass, activity);
            }
        }
    };

    /**
     * Covers each tag parseAdapterConfig accepts for interstitials; any other name gives null.
     */
    private static Class getAdapterClass(String networkName) {
        switch (networkName) {
            case "OGURY": {
                return OguryInterstitial.class;
            }

            case "APPLOVIN_ZONE": {
                return AppLovinAdapter.class;
            }

            case "ADCOLONY": {
                return AdColonyAdapter.class;
            }

            case "MOBFOX": {
                return MobfoxAdapter.class;
            }

            case "STARTAPP": {
                return StartAppInterstitial.class;
            }

            default: {
                return null;
            }
        }
    }

    // Returns the adapter whose index follows the given one, or the first one for null.
    private static Class getNextAdapter(Class givenClazz) {
        int index = 0;

        // A class not matched below is treated as StartApp, and the given network must be in the
        // map for its rank to be read.
        if (givenClazz != null) {
            String currentNetworkName;
            if (givenClazz.equals(AdColonyAdapter.class)) {
                currentNetworkName = AdColonyAdapter.getNetworkName();
            } else if (givenClazz.equals(AppLovinAdapter.class)) {
                currentNetworkName = AppLovinAdapter.getNetworkName();
            } else if (givenClazz.equals(OguryInterstitial.class)) {
                currentNetworkName = OguryInterstitial.getName();
            } else if (givenClazz.equals(MobfoxAdapter.class)) {
                currentNetworkName = MobfoxAdapter.getNetworkName();
            } else {
                currentNetworkName = StartAppInterstitial.getName();
            }

            AdNetworkConfig config = MediationManager.getInterstitialAdapters().get(currentNetworkName);
            index = config.getRank() + 1;
        }

        // The first entry with the target rank wins; when none matches, null ends the chain.
        for (Map.Entry<String, AdNetworkConfig> entry : MediationManager.getInterstitialAdapters().entrySet()) {
            if (entry.getValue().getRank() == index) {
                return getAdapterClass(entry.getKey());
            }
        }

        return null;
    }

    public static void initAdapters(final Activity activity) {
        View container = activity.getWindow().getDecorView();

        container.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (MediationManager.isInitialized()) {

                        AdNetworkConfig networkInfo = MediationManager.getInterstitialAdapters().get(AdColonyAdapter.getNetworkName());
                        if (networkInfo != null) {
                            List<String> data = networkInfo.getAdditionalData();

                            // AdColony needs an app id and a zone id, Ogury one id and an optional
                            // second, AppLovin and Mobfox one id each, and StartApp no data; a
                            // network with too little data is skipped here but stays in the map.
                            if (data.size() >= 2) {
                                AdColonyAdapter.init(callback, activity, data.get(0), data.get(1));
                            }
                        }

                        networkInfo = MediationManager.getInterstitialAdapters().get(OguryInterstitial.getName());
                        if (networkInfo != null) {
                            List<String> data = networkInfo.getAdditionalData();

                            if (data.size() >= 1) {
                                OguryInterstitial.init(callback, activity, data.get(0), (data.size() >= 2) ? data.get(1) : null);
                            }
                        }

                        networkInfo = MediationManager.getInterstitialAdapters().get(AppLovinAdapter.getNetworkName());
                        if (networkInfo != null) {
                            List<String> data = networkInfo.getAdditionalData();

                            if (data.size() >= 1) {
                                AppLovinAdapter.init(callback, activity, data.get(0));
                            }
                        }

                        networkInfo = MediationManager.getInterstitialAdapters().get(StartAppInterstitial.getName());
                        if (networkInfo != null) {
                            StartAppInterstitial.init(callback, activity);
                        }

                        networkInfo = MediationManager.getInterstitialAdapters().get(MobfoxAdapter.getNetworkName());
                        if (networkInfo != null) {
                            List<String> data = networkInfo.getAdditionalData();

                            if (data.size() >= 1) {
                                MobfoxAdapter.init(callback, activity, data.get(0));
                            }
                        }

                        // Set even when some networks were skipped; an exception escaping an init
                        // call leaves it false.
                        setupDone = true;
                    } else {
                        activity.getWindow().getDecorView().removeCallbacks(null);
                    }

                } catch (Exception e) {

                }

            }
        });
    }

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    public static void startRequests(final Activity activity) {
        View container = activity.getWindow().getDecorView();

        container.post(new Runnable() {
            @Override
            public void run() {
                // Without a completed setup the listener is told all failed at once.
                if (setupDone) {
                    Class nextClass = getNextAdapter(null);

                    if ((nextClass == null) && (listener != null)) {
                        listener.onAllFailed();
                    } else if (nextClass != null) {
                        requestAdapter(nextClass, activity);
                    }
                } else {

                    if (listener != null) {
                        listener.onAllFailed();
                    }
                }
            }
        });
    }

    private static void requestAdapter(Class clazz, Activity activity) {
        if (clazz == null) {
            return;
        }

        try {
            Log.i("Interstitial", "requestAdapter " + Objects.requireNonNull(clazz.getCanonicalName()));
            if (clazz.equals(AdColonyAdapter.class)) {
                AdColonyAdapter.request(activity);
            } else if (clazz.equals(AppLovinAdapter.class)) {
                AppLovinAdapter.request(activity);
            } else if (clazz.equals(OguryInterstitial.class)) {
                OguryInterstitial.load(activity);
            } else if (clazz.equals(StartAppInterstitial.class)) {
                StartAppInterstitial.load(activity);
            } else if (clazz.equals(MobfoxAdapter.class)) {
                MobfoxAdapter.request(activity);
            }
        } catch (Exception e) {
            callback.onFailed(clazz, activity);
        }
    }

    /**
     * Shows the adapter the listener received in onLoaded. An unknown class does nothing; a thrown
     * error reports the ad as closed.
     */
    public static void showAdapter(Class clazz) {
        try {
            if (AdColonyAdapter.class.equals(clazz)) {
                AdColonyAdapter.show();
            } else if (AppLovinAdapter.class.equals(clazz)) {
                AppLovinAdapter.show();
            } else if (OguryInterstitial.class.equals(clazz)) {
                OguryInterstitial.show();
            } else if (StartAppInterstitial.class.equals(clazz)) {
                StartAppInterstitial.show();
            } else if (MobfoxAdapter.class.equals(clazz)) {
                MobfoxAdapter.show();
            }
        } catch (Exception e) {
            callback.onClosed();
        }
    }
}
