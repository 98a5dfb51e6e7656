/*
 * Declares the app's persisted flags, counters, timestamps and strings as properties. A few values
 * are read-only properties paired with a separate setter method, and the time of the last
 * successful update check can only be written.
 */
package app.player.musictube.utils.prefs

interface AppSettings {
    fun setPayStatus(value: Boolean)
    fun isPaid(): Boolean

    var isKeepFileInPhone: Boolean
    var isForceUpdate: Boolean
    var isShowcaseFormat: Boolean
    var isShowcaseDownload: Boolean
    var isShowcaseMinimize: Boolean
    var isUpdateDialogShowed: Boolean
    var unsuccessfulUpdateCheckCounter: Int
    var isUpdate: Boolean
    var isNotificationEnabled: Boolean
    var isNotificationsShow: Boolean
    var isNeverAskAgainAboutKeep: Boolean
    var isFloatingModeOn: Boolean
    /**
     * Has no setter here, so code that holds only this interface cannot change it.
     */
    val isManualSubmit: Boolean
    var isLastPayStatus: Boolean
    val wasDialogShown: Boolean
    fun setDialogWasShown(value: Boolean)
    val wasSubscriptionShowed: Boolean
    fun setSubscriptionShowed(value: Boolean)
    val wasApplicationInfoSent: Boolean
    fun setApplicationInfoSent(value: Boolean)
    val wasSharingHintShown: Boolean
    fun setSharingHintShown(value: Boolean)

    var conversionsCount: Int
    var lastInterstConversionCount: Int
    var today: Long
    var dailyCounter: Int

    var firstRunDate: Long
    var lastRun: Long
    var isFirstRunDateSaved: Boolean

    var downloadPath: String
    var updateUrl: String
    var updateDialogText: String
    /**
     * ClientVersionCache reads and writes this value, and a blank value makes it fall back to a
     * built-in constant.
     */
    var youtubeClientVersion: String
    var localization: String

    var badgeCount: Int

    var isAutoPlay: Boolean

    fun setLastSuccessUpdateCheck(value: Long)
}
