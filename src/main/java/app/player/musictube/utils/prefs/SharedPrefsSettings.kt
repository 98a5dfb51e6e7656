/*
 * Implements AppSettings by mapping each value to a fixed key in the PreferencesStore, reading
 * through the store on every access and keeping no copy here. A missing key yields the default
 * written in the getter: false, 0 or an empty string for most values, true for isNotificationsShow
 * and isAutoPlay, and Long.MAX_VALUE for lastRun. The key strings identify the stored data, so
 * renaming one leaves old values unreachable and returns the default. Setters and set methods
 * write at once, and pairs such as wasDialogShown and setDialogWasShown share one key.
 */
package app.player.musictube.utils.prefs

class SharedPrefsSettings(private val sharedPreferencesProvider: PreferencesStore) : AppSettings {

    /**
     * Reads the same key that setPayStatus writes, which is separate from the key behind
     * isLastPayStatus.
     */
    override fun isPaid(): Boolean {
        return sharedPreferencesProvider.getBoolean("PREF_PAY_STATUS", false)
    }
    override fun setPayStatus(value: Boolean) {
        sharedPreferencesProvider.putBoolean("PREF_PAY_STATUS",value)
    }

    override var isKeepFileInPhone: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_KEEP_FILE_IN_PHONE", false)
        set(value) {
            sharedPreferencesProvider.putBoolean("PREF_KEEP_FILE_IN_PHONE", value)
        }

    override var isForceUpdate: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_IS_FORCE_UPDATE", false)
        set(value) {
            sharedPreferencesProvider.putBoolean("PREF_IS_FORCE_UPDATE", value)
        }

    override var isShowcaseFormat: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_SHOWCASE_FORMAT", false)
        set(value) {sharedPreferencesProvider.putBoolean("PREF_SHOWCASE_FORMAT", value)}

    override var isShowcaseDownload: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_SHOWCASE_DOWNLOAD", false)
        set(value) {sharedPreferencesProvider.putBoolean("PREF_SHOWCASE_DOWNLOAD", value)}

    override var isShowcaseMinimize: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_SHOWCASE_MINIMIZE", false)
        set(value) {sharedPreferencesProvider.putBoolean("PREF_SHOWCASE_MINIMIZE", value)}

    /**
     * Defaults to false, so the update dialog counts as not shown until this is set.
     */
    override var isUpdateDialogShowed: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_IS_UPDATE_DIALOG_SHOWED", false)
        set(value) {
            sharedPreferencesProvider.putBoolean(
                    "PREF_IS_UPDATE_DIALOG_SHOWED",
                    value
            )
        }

    /**
     * Starts at 0 and changes only through this setter, so callers do any counting up.
     */
    override var unsuccessfulUpdateCheckCounter: Int
        get() = sharedPreferencesProvider.getInt("PREF_UNSUCCESSFUL_UPDATE_CHECK_COUNTER", 0)
        set(value) {
            sharedPreferencesProvider.putInt(
                    "PREF_UNSUCCESSFUL_UPDATE_CHECK_COUNTER",
                    value
            )
        }

    /**
     * Only written; no property in this class reads this key back.
     */
    override fun setLastSuccessUpdateCheck(value: Long) {
        sharedPreferencesProvider.putLong(
                "PREF_LAST_SUCCESS_UPDATE_CHECK",
                value
        )
    }

    override var isUpdate: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_IS_UPDATE", false)
        set(value) {
            sharedPreferencesProvider.putBoolean("PREF_IS_UPDATE", value)
        }

    /**
     * Defaults to false, so notifications stay off until this is enabled.
     */
    override var isNotificationEnabled: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_ENABLE_NOTIFICATION", false)
        set(value) {
            sharedPreferencesProvider.putBoolean(
                    "PREF_ENABLE_NOTIFICATION", value
            )
        }

    /**
     * Defaults to true, unlike isNotificationEnabled, so it counts as on until set to false.
     */
    override var isNotificationsShow: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_NOTIFICATIONS_SHOW", true)
        set(value) {
            sharedPreferencesProvider.putBoolean(
                    "PREF_NOTIFICATIONS_SHOW", value
            )
        }

    override var isNeverAskAgainAboutKeep: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_NEVER_ASK_AGAIN_ABOUT_KEEP", false)
        set(value) {
            sharedPreferencesProvider.putBoolean(
                "PREF_NEVER_ASK_AGAIN_ABOUT_KEEP", value)
        }

    /**
     * This key lacks the PREF_ prefix used by most others and must stay as written so stored
     * values remain readable.
     */
    override var isFloatingModeOn: Boolean
        get() = sharedPreferencesProvider.getBoolean("FLOATING_MODE_ON", false)
        set(value) {
            sharedPreferencesProvider.putBoolean(
                    "FLOATING_MODE_ON", value
            )
        }

    /**
     * Off unless stored; while off, a shared link is submitted at once.
     */
    override val isManualSubmit: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_MANUAL_SUBMIT", false)

    /**
     * Stored apart from PREF_PAY_STATUS, so the two values can differ unless a caller keeps them
     * in step.
     */
    override var isLastPayStatus: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_LAST_PAY_STATUS", false)

        set(value) {
            sharedPreferencesProvider.putBoolean(
                    "PREF_LAST_PAY_STATUS",
                    value
            )
        }

    /**
     * Read here and written only by setDialogWasShown below, and both use one key.
     */
    override val wasDialogShown: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_DIALOG_WAS_SHOWN", false)

    override fun setDialogWasShown(value: Boolean) {
        sharedPreferencesProvider.putBoolean(
                "PREF_DIALOG_WAS_SHOWN", value
        )
    }

    override val wasSubscriptionShowed: Boolean
        get() = sharedPreferencesProvider.getBoolean("SUBSCRIPTION_WAS_SHOWED", false)

    override fun setSubscriptionShowed(value: Boolean) {
        sharedPreferencesProvider.putBoolean(
                "SUBSCRIPTION_WAS_SHOWED", value
        )
    }

    override val wasApplicationInfoSent: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_APPLICATION_INFO_WAS_SEND", false)

    override fun setApplicationInfoSent(value: Boolean) {
        sharedPreferencesProvider.putBoolean(
                "PREF_APPLICATION_INFO_WAS_SEND",
                value
        )
    }

    override val wasSharingHintShown: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_SHARING_HINT_WAS_SHOWN", false)

    override fun setSharingHintShown(value: Boolean) {
        sharedPreferencesProvider.putBoolean(
                "PREF_SHARING_HINT_WAS_SHOWN", value
        )
    }

    /**
     * The key's spelling must stay exactly as written because stored counts live under it.
     */
    override var conversionsCount: Int
        get() = sharedPreferencesProvider.getInt("PREF_CONVERTIONS_COUNT", 0)
        set(value) {
            sharedPreferencesProvider.putInt("PREF_CONVERTIONS_COUNT", value)
        }

    override var lastInterstConversionCount: Int
        get() = sharedPreferencesProvider.getInt("PREF_LAST_INTERST_CONVERSION_COUNT", 0)
        set(value) {sharedPreferencesProvider.putInt("PREF_LAST_INTERST_CONVERSION_COUNT", value)}

    /**
     * Stored separately from dailyCounter; each starts at 0, and this class never changes one when
     * the other changes.
     */
    override var today: Long
        get() = sharedPreferencesProvider.getLong("PREF_TODAY", 0)
        set(value) {sharedPreferencesProvider.putLong("PREF_TODAY", value)}

    override var dailyCounter: Int
        get() = sharedPreferencesProvider.getInt("PREF_DAILY_COUNTER", 0)
        set(value) {sharedPreferencesProvider.putInt("PREF_DAILY_COUNTER", value)}

    /**
     * Returns 0 while nothing is stored; whether a date was saved is tracked by the separate
     * isFirstRunDateSaved key.
     */
    override var firstRunDate: Long
        get() = sharedPreferencesProvider.getLong("FIRST_RUN_DATE", 0)
        set(value) {sharedPreferencesProvider.putLong("FIRST_RUN_DATE", value)}

    // Defaults to Long.MAX_VALUE when no run has been stored yet
    override var lastRun: Long
        get() = sharedPreferencesProvider.getLong("PREF_PREF_LAST_RUN", Long.MAX_VALUE)
        set(value) {sharedPreferencesProvider.putLong("PREF_PREF_LAST_RUN", value)}

    override var isFirstRunDateSaved: Boolean
        get() = sharedPreferencesProvider.getBoolean("PREF_FIRST_RUN_DATE_SAVED", false)
        set(value) {sharedPreferencesProvider.putBoolean("PREF_FIRST_RUN_DATE_SAVED", value)}

    /**
     * The elvis operator turns a null from the store's nullable getString into an empty string, so
     * callers never see null.
     */
    override var downloadPath: String
        get() = sharedPreferencesProvider.getString("DOWNLOAD_PATH", "") ?: ""
        set(value) {sharedPreferencesProvider.putString("DOWNLOAD_PATH", value)}

    override var updateUrl: String
        get() = sharedPreferencesProvider.getString("PREF_UPDATE_URL", "") ?: ""
        set(value) {sharedPreferencesProvider.putString("PREF_UPDATE_URL", value)}

    override var updateDialogText: String
        get() = sharedPreferencesProvider.getString("PREF_UPDATE_DIALOG_TEXT", "") ?: ""
        set(value) {sharedPreferencesProvider.putString("PREF_UPDATE_DIALOG_TEXT", value)}

    /**
     * An empty value makes ClientVersionCache fall back to its built-in constant, and that class
     * writes here once it parses a valid version from a page.
     */
    override var youtubeClientVersion: String
        get() = sharedPreferencesProvider.getString("PREF_X_YOUTUBE_CLIENT_VERSION", "") ?: ""
        set(value) {sharedPreferencesProvider.putString("PREF_X_YOUTUBE_CLIENT_VERSION", value)}

    /**
     * Uses a lowercase key without the PREF_ prefix, and the key must stay as written.
     */
    override var localization: String
        get() = sharedPreferencesProvider.getString("localization", "") ?: ""
        set(value) {sharedPreferencesProvider.putString("localization", value)}

    override var badgeCount: Int
        get() = sharedPreferencesProvider.getInt("PREF_BADGE_COUNT", 0)
        set(value) {sharedPreferencesProvider.putInt("PREF_BADGE_COUNT", value)}

    /**
     * Stored under the key PLAYER_VIEW_MODEL and on by default, so autoplay stays enabled until a
     * caller turns it off.
     */
    override var isAutoPlay: Boolean
        get() = sharedPreferencesProvider.getBoolean("PLAYER_VIEW_MODEL", true)
        set(value) {sharedPreferencesProvider.putBoolean("PLAYER_VIEW_MODEL", value)}
}
