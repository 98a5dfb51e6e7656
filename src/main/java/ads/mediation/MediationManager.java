/*
 * Loads the ad mediation configuration from a URL and keeps, for each ad format, which networks to
 * try and in what order. init sets up the StartApp and Mobfox SDKs with the stored consent flag,
 * then fetchConfig requests the JSON asynchronously, and onResponse fills bannerAdapters and
 * interstitialAdapters through parseAdapterConfig. When the request fails, connectivityReceiver is
 * registered and refetches on connectivity changes until isInitialized holds, then unregisters
 * itself. The interstitial manager reads the live maps through the getters.
 */
package ads.mediation;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mobfox.android.MobfoxSDK;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import ads.mediation.consent.ConsentHelper;

import mediation.sdk.ads.core.loader.AdNetworkConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationManager {

    private static WeakReference<Application> appRef;
    /**
     * Kept so connectivityReceiver can repeat the fetch; it is also half of the isInitialized
     * test.
     */
    private static String configUrl;
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * LinkedHashMap keeps insertion order, which parseAdapterConfig makes the sorted index order;
     * each value is built from the 0-based sorted position and the entry's additionalData strings.
     */
    private static final Map<String, AdNetworkConfig> bannerAdapters = new LinkedHashMap<>();
    private static final Map<String, AdNetworkConfig> interstitialAdapters = new LinkedHashMap<>();

    // Keeps only the entries whose tag is expected, ordered by their "index" field.
    private static void parseAdapterConfig(JSONArray array, Map<String, AdNetworkConfig> adaptersMap, List<String> expectedTags) throws JSONException {
        // An entry that is not an object or has no "tag" throws inside the try and is logged and
        // skipped; an entry with an unlisted tag is dropped without a log.
        List<JSONObject> temp = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            try {
                if (expectedTags.contains(array.getJSONObject(i).getString("tag"))) {
                    temp.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.e("MediationInitialization", e.getMessage());
            }
        }

        // The array has exactly temp's size, so toArray fills and returns it and the sort reorders
        // sortedObjects itself; the sort is stable, so tied or missing index values keep their
        // input order.
        JSONObject[] sortedObjects = new JSONObject[temp.size()];
        Arrays.sort(temp.toArray(sortedObjects), new IndexComparator());

        // The stored rank is the sorted position, not the JSON index: indexes 4, 1, 9 on MOBFOX,
        // STARTAPP, SMAATO give STARTAPP 0, MOBFOX 1, SMAATO 2. A missing additionalData array
        // throws out of the method, leaving earlier entries already in the map, and a repeated tag
        // overwrites the earlier entry.
        for (int i=0; i < sortedObjects.length; i++) {
            String tag = sortedObjects[i].getString("tag");
            List<String> list = new ArrayList<>();
            JSONArray additionalData = sortedObjects[i].getJSONArray("additionalData");
            for (int j=0; j<additionalData.length(); j++) {
                list.add(additionalData.getString(j));
            }
            adaptersMap.put(tag, new AdNetworkConfig(i, list));
        }
    }

    /**
     * Sorts ascending by the integer "index" field; a pair where either side has no readable index
     * counts as equal.
     */
    static class IndexComparator implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject o1, JSONObject o2) {
            try {
                int id1 = o1.getInt("index");
                int id2 = o2.getInt("index");
                return id1 - id2;
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    private static void fetchConfig(String url) {
        httpClient.newCall(new Request.Builder()
                .url(url).build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null && e.getMessage() != null) {
                    Log.d("MediationInitialization", e.getMessage());
                }

                // Retry once the network comes back.
                if (appRef != null) {
                    // Each failure registers the receiver again with the Application.
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    appRef.get().registerReceiver(connectivityReceiver, intentFilter);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    List<String> expectedTags = new ArrayList<>();
                    expectedTags.add("APPLOVIN_ZONE");
                    expectedTags.add("FLVTO");
                    expectedTags.add("MOBFOX");
                    expectedTags.add("SMAATO");
                    expectedTags.add("STARTAPP");
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Banner and interstitial accept different tag sets, so the list is cleared
                    // and refilled between the two calls; a missing "banner" array also skips the
                    // interstitial parse.
                    parseAdapterConfig(jsonObject.getJSONArray("banner"), bannerAdapters, expectedTags);
                    JSONArray array = jsonObject.getJSONArray("interstitial");
                    expectedTags.clear();
                    expectedTags.add("APPLOVIN_ZONE");
                    expectedTags.add("ADCOLONY");
                    expectedTags.add("MOBFOX");
                    expectedTags.add("OGURY");
                    expectedTags.add("STARTAPP");
                    parseAdapterConfig(array, interstitialAdapters, expectedTags);
                    // Unregistering a receiver that was never registered throws
                    // IllegalArgumentException, which is caught here.
                    if (appRef != null && isInitialized()) {
                        try {
                            appRef.get().unregisterReceiver(connectivityReceiver);
                        } catch (IllegalArgumentException e) {
                            Log.d("MediationInitialization", e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.d("MediationInitialization", e.getMessage());
                }

                Log.d("MediationInitialization", "Initialized");
            }
        });
    }

    public static Application getApplication() {
        return appRef.get();
    }

    public static Map<String, AdNetworkConfig> getBannerAdapters() {
        return bannerAdapters;
    }

    public static Map<String, AdNetworkConfig> getInterstitialAdapters() {
        return interstitialAdapters;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * configUrl is kept for retries from connectivityReceiver. StartApp and Mobfox get
     * the stored consent flag before the fetch starts.
     */
    public static void init(Application application, String mediationConfigUrl) {
        // Every exception is swallowed, and fetchConfig comes last, so a throwing SDK call means
        // no fetch and no retry receiver.
        try {
            MediationManager.configUrl = mediationConfigUrl;

            appRef = new WeakReference<>(application);

            StartAppSDK.init(application, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();

            // The same flag feeds the StartApp consent record, stamped with the current time, and
            // the Mobfox GDPR setting.
            boolean isConsentGiven = ConsentHelper.isConsentGiven(ConsentHelper.getPreferences(application));
            StartAppSDK.setUserConsent(application, "pas", System.currentTimeMillis(), isConsentGiven);

            MobfoxSDK.init(application);
            MobfoxSDK.setGDPR(isConsentGiven);
            MobfoxSDK.setCOPPA(false);

            fetchConfig(MediationManager.configUrl);
        } catch (Exception e) {

        }
    }

    /**
     * Only the banner map is checked, so a configuration with an empty banner list never counts as
     * initialized.
     */
    public static boolean isInitialized() {
        return (MediationManager.configUrl != null) && (bannerAdapters.size() > 0);
    }

    // Fetches the configuration again when connectivity returns, until it has been loaded.
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; a refetch needs a stored URL and a connected network, and
            // if it fails onFailure registers the receiver again.
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && appRef != null) {
                if (isInitialized()) {
                    appRef.get().unregisterReceiver(connectivityReceiver);
                } else if ( (configUrl != null) && !configUrl.isEmpty() && isNetworkAvailable(appRef.get()) ) {
                    fetchConfig(configUrl);
                }
            }
        }
    };

    /**
     * True only when the system reports a connected active network; a null context prints a stack
     * trace and gives false, as does a missing ConnectivityManager.
     */
    private static boolean isNetworkAvailable(Context context) {

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return (netInfo != null && netInfo.isConnected());
            }
        } else {
            try {
                throw new Exception("Context is null!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
