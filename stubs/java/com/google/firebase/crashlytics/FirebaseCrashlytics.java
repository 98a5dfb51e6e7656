// Stand-in for Firebase Crashlytics (com.google.firebase), whose SDKs keep their data in SQLite: accepts the calls and logs them.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics instance;
    private String userId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, userId + " " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        // The throwable is only logged here, while Crashlytics would keep it as a non-fatal report
        // to send later.
        Log.d(TAG, userId + " exception", throwable);
    }
}
