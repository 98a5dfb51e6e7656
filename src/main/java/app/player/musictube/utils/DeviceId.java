package app.player.musictube.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device GUID: a random UUID made on first use and kept in its own preferences file, so it
 * stays the same across launches.
 */
public class DeviceId {
    private static final String PREFS_NAME = "app.player.musictube.device";
    private static final String KEY_GUID = "DEVICE_GUID";

    private static String deviceId;

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_GUID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_GUID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
