// Stand-in for the Amplitude SDK (com.amplitude.api), which keeps its data in SQLite: accepts the calls and logs them.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Every call only logs or returns this client; unlike the SDK, no event or identify is stored or
 * uploaded, and foreground tracking does nothing.
 */
public class AmplitudeClient {

    private static final String TAG = "Amplitude";
    private String userId;

    public AmplitudeClient initialize(Context context, String apiKey) {
        Log.d(TAG, "initialize " + apiKey);
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public AmplitudeClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void identify(Identify identify) {
        Log.d(TAG, userId + " identify " + identify.userProperties);
    }

    public void logEvent(String eventType, JSONObject eventProperties, boolean outOfSession) {
        Log.d(TAG, userId + " event " + eventType + " " + eventProperties);
    }
}
