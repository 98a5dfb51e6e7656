package app.player.musictube.adapters;

import android.app.Activity;
import android.content.SharedPreferences;

import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.utils.prefs.PreferencesStore;

import crab.mp3.converter.R;

/**
 * Mirrors settings into bindable fields. Only DOWNLOAD_PATH changes are picked up from the
 * preference listener.
 */
public class SettingsViewModel extends BaseViewModel implements
                                SharedPreferences.OnSharedPreferenceChangeListener {

    private final AppSettings preferences =
            ServiceLocator.getPreferenceStore();
    private final PreferencesStore preferenceListener =
       ServiceLocator.getPreferenceEditor();
    private final MetricaService analytics = ServiceLocator.getMetricaService();
    private final AnalyticsService eventLogger = ServiceLocator.getAnalyticsService();
    private boolean notificationsEnabled;
    private boolean autoConvert;
    private boolean startAtBoot;
    private String path;

    private void trackClick(String event, String action) {
        eventLogger.trackCategoryEvent("Click", event, action);
    }

    /**
     * Writes through to preferences at once. autoConvert and startAtBoot are stored only by their
     * save methods.
     */
    public void setNotificationEnabled(boolean flag) {
        notificationsEnabled = flag;
        preferences.setNotificationsShow(flag);
        notifyPropertyChanged(55);
    }

    public String getPath() {
        return path;
    }

    public boolean isAutoConvert() {
        return this.autoConvert;
    }

    public boolean isStartAtBoot() {
        return this.startAtBoot;
    }

    public void registerListener() {
        preferenceListener.registerListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Changes to every other key are ignored.
        if (s.equals("DOWNLOAD_PATH")) {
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
        // Toggled before tracking, so the event names the resulting state.
        setNotificationEnabled(!notificationsEnabled);
        trackClick("Notification",
                notificationsEnabled?"Enabled":"Disabled");
    }

    public void onChangeDirectory() {
        activity.tryStartConversion();
        trackClick("Change directory", "Click");
        analytics.reportEvent("settingsDirectory");
    }

    public void saveAutoConvert() {
        preferences.setFloatingModeOn(autoConvert);
    }

    public void saveStartAtBoot() {
        preferences.setKeepFileInPhone(startAtBoot);
    }


    public void setPath(String path) {
        this.path = path;
        notifyPropertyChanged(8);
    }

    public void setAutoConvert(boolean autoConvert) {
        this.autoConvert = autoConvert;
    }

    public void setStartAtBoot(boolean startAtBoot) {
        this.startAtBoot = startAtBoot;
    }

    public SettingsViewModel(Activity activity) {
        super(activity);
        String path = preferences.getDownloadPath();
        notificationsEnabled = preferences.isNotificationsShow();
        autoConvert = preferences.isFloatingModeOn();
        startAtBoot = preferences.isKeepFileInPhone();
        // getDownloadPath must not return null here. An empty path shows a placeholder string
        // instead.
        if(path.isEmpty()) {
            setPath(activity.getResources().getString(R.string.download_path_empty));
        } else setPath(path);
    }
}
