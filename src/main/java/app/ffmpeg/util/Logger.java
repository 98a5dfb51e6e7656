/*
 * A static wrapper over android.util.Log under the tag FFmpeg. Every method is silent until
 * setEnabled(true); logging is off by default.
 */
package app.ffmpeg.util;

import android.util.Log;

import app.ffmpeg.FFmpeg;

public class Logger {

    private static String TAG = FFmpeg.class.getSimpleName();

    private static boolean enabled = false;

    public static void debug(final Object m) {
        if (enabled) {
            // A null message is logged as the text null.
            String msg = m == null ? null + "" : m.toString();
            Log.d(TAG, msg);
        }
    }

    public static void info(final Object m) {
        if (enabled) {
            String msg = m == null ? null + "" : m.toString();
            Log.i(TAG, msg);
        }
    }

    public static void logError(final Object m, final Throwable t) {
        if (Logger.enabled) {
            String msg = m == null ? null + "" : m.toString();
            Log.e(TAG, msg, t);
        }
    }

    /**
     * Logs the throwable's stack trace with an empty message.
     */
    public static void logException(final Throwable t) {
        if (enabled) {
            Log.e(TAG, "", t);
        }
    }

    public static void setEnabled(boolean newValue) {
        enabled = newValue;
    }
}
