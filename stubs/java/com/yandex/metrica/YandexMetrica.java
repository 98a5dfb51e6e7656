// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: accepts the calls and logs them.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class YandexMetrica {

    private static final String TAG = "AppMetrica";
    private static final Map<String, IReporter> reporters = new HashMap<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.d(TAG, "activate " + config.apiKey);
    }

    /**
     * The body is empty here, while AppMetrica would track sessions from the application's
     * activity lifecycle.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    /** One reporter per API key. */
    public static synchronized IReporter getReporter(Context context, String apiKey) {
        IReporter reporter = reporters.get(apiKey);
        if (reporter == null) {
            reporter = new LogReporter();
            reporters.put(apiKey, reporter);
        }
        return reporter;
    }

    private static class LogReporter implements IReporter {
        private String profileID;

        @Override
        public void setUserProfileID(String profileID) {
            this.profileID = profileID;
        }

        @Override
        public void reportError(String message, Throwable error) {
            Log.d(TAG, profileID + " error " + message, error);
        }

        @Override
        public void reportEvent(String eventName) {
            Log.d(TAG, profileID + " event " + eventName);
        }

        @Override
        public void reportEvent(String eventName, Map<String, Object> attributes) {
            Log.d(TAG, profileID + " event " + eventName + " " + attributes);
        }

        @Override
        public void reportUserProfile(UserProfile profile) {
            Log.d(TAG, profileID + " profile " + profile);
        }

        @Override
        public void reportRevenue(Revenue revenue) {
            Log.d(TAG, profileID + " revenue " + revenue);
        }
    }
}
