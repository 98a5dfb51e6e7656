/*
 * Holds the settings screen's state, read from the preference store in the constructor and exposed
 * to data binding through getters and numbered property notifications. While registerListener is
 * in effect, a change to the DOWNLOAD_PATH key reloads the displayed path from the store.
 * registerListener and unregisterListener must be called as a pair.
 */
package app.player.musictube.adapters;

import android.app.Activity;
import android.content.SharedPreferences;

import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.utils.prefs.PreferencesStore;

import crab.mp3.converter.R;

public class SettingsViewModel extends BaseViewModel implements
                                SharedPreferences.OnSharedPreferenceChangeListener {

    private final AppSettings preferences =
            ServiceLocator.getPreferenceStore();
    private final PreferencesStore preferenceListener =
       ServiceLocator.getPreferenceEditor();
    private final MetricaService analytics = ServiceLocator.getMetricaService();
    private final AnalyticsService eventLogger = ServiceLocator.getAnalyticsService();
    private boolean notificationsEnabled;
    private boolean floatingMode;
    private boolean keepFileInPhone;
    private String path;

    private void trackClick(String event, String action) {
        eventLogger.trackCategoryEvent("Click", event, action);
    }

    /**
     * Writes through to preferences at once. floatingMode and keepFileInPhone are stored only by
     * their save methods.
     */
    public void setNotificationEnabled(boolean flag) {
        notificationsEnabled = flag;
        preferences.setNotificationsShow(flag);
        notifyPropertyChanged(55);
    }

    public String getPath() {
        return path;
    }

    public boolean isFloatingMode() {
        return this.floatingMode;
    }

    public boolean isKeepFileInPhone() {
        return this.keepFileInPhone;
    }

    public void registerListener() {
        preferenceListener.registerListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only DOWNLOAD_PATH is handled, and the new path is read from the preference store rather
        // than from the sharedPreferences argument.
        if (key.equals("DOWNLOAD_PATH")) {
            setPath(preferences.getDownloadPath());
        }
    }

    public void unregisterListener() {
        preferenceListener.unregisterListener(this);
    }

    public boolean isNotificationsEnabled() {
        return this.notificationsEnabled;
    }

    public void toggleNotification() {
        // The flag is flipped first, so the tracked action names the new state: turning
        // notifications on reports Enabled.
        setNotificationEnabled(!notificationsEnabled);
        trackClick("Notification",
                notificationsEnabled?"Enabled":"Disabled");
    }

    public void onChangeDirectory() {
        // Hands the directory choice to the activity's tryStartConversion, then logs the click to
        // both analytics services.
        activity.tryStartConversion();
        trackClick("Change directory", "Click");
        analytics.reportEvent("settingsDirectory");
    }

    public void saveFloatingMode() {
        preferences.setFloatingModeOn(floatingMode);
    }

    public void saveKeepFileInPhone() {
        preferences.setKeepFileInPhone(keepFileInPhone);
    }


    public void setPath(String path) {
        this.path = path;
        notifyPropertyChanged(8);
    }

    /**
     * Changes only the field; saveFloatingMode must follow to store it, and no property change is
     * announced.
     */
    public void setFloatingMode(boolean floatingMode) {
        this.floatingMode = floatingMode;
    }

    /**
     * Changes only the field; saveKeepFileInPhone stores it.
     */
    public void setKeepFileInPhone(boolean keepFileInPhone) {
        this.keepFileInPhone = keepFileInPhone;
    }

    public SettingsViewModel(Activity activity) {
        super(activity);
        String path = preferences.getDownloadPath();
        notificationsEnabled = preferences.isNotificationsShow();
        floatingMode = preferences.isFloatingModeOn();
        keepFileInPhone = preferences.isKeepFileInPhone();
        // An empty stored path shows the download_path_empty string instead; a null path would
        // throw NullPointerException on isEmpty.
        if(path.isEmpty()) {
            setPath(activity.getResources().getString(R.string.download_path_empty));
        } else setPath(path);
    }
}
