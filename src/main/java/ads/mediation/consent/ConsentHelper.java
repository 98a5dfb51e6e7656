/*
 * Reads the stored ad consent flag from a private preferences file. getPreferences opens that file
 * by its fixed name, and isConsentGiven reads the flag from the preferences it returns. Both
 * methods are static and keep no state of their own.
 */
package ads.mediation.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored ad consent (GDPR). Without a stored answer consent counts as not given.
 */
public class ConsentHelper {

    private static final String PREFERENCES = "ads_consent";
    private static final String KEY_CONSENT_GIVEN = "consent_given";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isConsentGiven(SharedPreferences preferences) {
        return preferences.getBoolean(KEY_CONSENT_GIVEN, false);
    }
}
