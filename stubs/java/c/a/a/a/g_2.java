// Stand-in for an unidentified library class (obfuscated c.a.a.a.g_2, kept under that name; WorkManager-like): one instance per process.
package c.a.a.a;

import android.content.Context;

public class g_2 {

    private static g_2 instance;

    public static synchronized g_2 g(Context context) {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }
}
