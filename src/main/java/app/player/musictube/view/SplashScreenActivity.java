/*
 * Startup screen that prepares the app and then hands off to MainActivity. onCreate reports a user
 * profile and stops if no WebView is available. Otherwise it runs the update check when online,
 * and success, error or no network all lead to the overlay permission check. That check either
 * launches MainActivity or shows a dialog that sends the user to system settings, and the result
 * brings control back to the check. Before MainActivity starts, launchMainActivity records
 * first-run and last-run data, creates default playlists, starts two services and forwards the
 * incoming intent's action.
 */
package app.player.musictube.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.api.mp3studio.response.UpdateInfo;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.CheckRecentRun;
import app.player.musictube.utils.CountryHelper;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.events.AmplitudeAnalytics;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.mediaservice.youtube.YouTubeIdExtractor;
import app.player.musictube.utils.prefs.AppSettings;

import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import crab.mp3.converter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.joda.time.DateTime;

public class SplashScreenActivity extends AppCompatActivity {

    private AppSettings settings;
    private AnalyticsService errorReporter;
    private MetricaService analytics;
    private MediaRepository playlistRepository;
    /**
     * Kept so onDestroy can dispose an update request still in flight, which stops its callbacks
     * from running on a destroyed activity.
     */
    private Disposable updateSubscription;

    /**
     * Creates whichever playlists with index 0, 1 and 2 are missing, titled favourite, recent and
     * empty. Existing ones are left as they are, so running this on every launch adds no
     * duplicates.
     */
    private void ensureDefaultPlaylists() {
        if (playlistRepository.getPlaylist(0) == null) {
            Playlist playlist = new Playlist(getString(R.string.favourite_title), 6, 0);
            playlistRepository.savePlaylist(playlist);
        }
        if (playlistRepository.getPlaylist(1) == null) {
            Playlist playlist = new Playlist(getString(R.string.recent_title), 6, 1);
            playlistRepository.savePlaylist(playlist);
        }
        if (playlistRepository.getPlaylist(2) == null) {
            Playlist playlist = new Playlist("", 6, 2);
            playlistRepository.savePlaylist(playlist);
        }
    }

    /**
     * Posts exitApp on a Handler for the calling thread's looper. Callers pass 3600 ms, a little
     * longer than a long toast's 3.5 s display.
     */
    private void exitAfterDelay(int ms) {
        new Handler().postDelayed(
                this::exitApp,
                ms
        );
    }

    /**
     * True until recordFirstStart saves the flag.
     */
    private boolean isFirstRun() {
        return !settings.isFirstRunDateSaved();
    }

    private void checkUpdate() {
        // The dialog-shown flag is cleared before each fetch. The request runs on the io scheduler
        // and both outcomes are handled on the main thread.
        settings.setUpdateDialogShowed(false);
        updateSubscription = Mp3StudioRepository.getInstance().getUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateSuccess, this::onUpdateError);
    }

    /**
     * Used for the no-WebView and settings-failure exits too, so those are also tracked as an
     * Overlay Error Exit.
     */
    private void exitApp() {
        trackOverlayError("Exit");
        finish();
    }

    private void onUpdateSuccess(UpdateInfo updateInfo) throws Exception {
        ServiceLocator.getUpdateFailureHandler().recordSuccess();
        // The newer-version flag is stored every time, but the force flag, link and text are only
        // overwritten when a newer version exists.
        settings.setUpdate(updateInfo.isNewerVersion());
        if (updateInfo.isNewerVersion()) {
            settings.setForceUpdate(updateInfo.isCritical());
            settings.setUpdateUrl(updateInfo.getDownloadLink());
            settings.setUpdateDialogText(updateInfo.getInfo());
        }
        checkOverlayPermission();
    }

    /**
     * A failed check is reported and recorded, then startup goes on to the overlay check as on
     * success.
     */
    private void onUpdateError(Throwable t) throws Exception {
        analytics.reportEvent("updateError");
        errorReporter.recordException(t);
        ServiceLocator.getUpdateFailureHandler().recordFailure();
        checkOverlayPermission();
    }

    private void onExitClicked(DialogInterface dialog, int opt) {
        trackOverlayError("Exit");
        finish();
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int opt) {
        try {
            // Request code 1234 is matched in onActivityResult. The Settings event is tracked only
            // after the activity starts without throwing.
            startActivityForResult(
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())
                    ), 1234
            );
            trackOverlayError("Settings");
        } catch (Throwable t) {
            // If the settings screen cannot be opened, the user is told and the app exits after
            // 3.6 s.
            errorReporter.recordException(t);
            Toast.makeText(getApplicationContext(), R.string.overlay_permission_failed_text, Toast.LENGTH_LONG).show();
            exitAfterDelay(3600);
        }
    }

    private void recordRunAndStartCheck() {
        // Stores the current time as the last run, then starts CheckRecentRun as a service.
        settings.setLastRun(System.currentTimeMillis());
        startService(new Intent(this, CheckRecentRun.class));
    }

    /**
     * Called only while the first-run flag is unset, so the date is saved and AppStart logged on
     * the first launch.
     */
    private void recordFirstStart() {
        DateTime date = new DateTime();
        settings.setFirstRunDateSaved(true);
        settings.setFirstRunDate(date.getMillis());
        AmplitudeAnalytics.logEvent("AppStart");
    }

    private void trackPushClick() {
        errorReporter.trackCategoryEvent(
                "Click",
                "Push",
                null
        );
    }

    /**
     * The shown callers pass Show, Settings or Exit as the action.
     */
    private void trackOverlayError(String action) {
        errorReporter.trackCategoryEvent(
                "Overlay Error",
                action,
                null
        );
    }

    /**
     * Back and outside touches cannot dismiss it, so the user must pick Exit or Open settings.
     */
    private void showOverlayPermissionDialog() {
        trackOverlayError("Show");
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_text)
                .setNegativeButton(R.string.exit, this::onExitClicked)
                .setPositiveButton(R.string.open_settings, this::onOpenSettingsClicked)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Dialog buttons exist only after show, so the colouring has to follow dialog.show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(Color.RED);
        negativeButton.setTextColor(Color.RED);
    }

    /**
     * First-run data, country code, default playlists and the media service are all set up before
     * MainActivity is started.
     */
    private void launchMainActivity() {
        if (isFirstRun()) {
            recordFirstStart();
        }
        CountryHelper.refreshCountryCode();
        ensureDefaultPlaylists();
        startService(new Intent(this, ForegroundMediaService.class));
        final Intent intent = new Intent(this, app.player.musictube.view.MainActivity.class);
        if (getIntent() != null) {
            final String action = getIntent().getAction();
            if (action != null) {
                // Choose-directory keeps its extras and downloads only keeps the action. Other
                // actions not listed here reach MainActivity with no action set.
                if (action.equals("app.player.musictube.action.OPEN_CHOOSE_DIRECTORY_DIALOG")) {
                    intent.setAction("app.player.musictube.action.OPEN_CHOOSE_DIRECTORY_DIALOG");
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                } else if (action.equals("app.player.musictube.action.OPEN_DOWNLOADS")) {
                    intent.setAction("app.player.musictube.action.OPEN_DOWNLOADS");
                } else if (action.equals(Intent.ACTION_SEND)) {
                    String trackId = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    // With no EXTRA_TEXT, a data Uri whose query has track_id=abc yields abc; if
                    // both are missing, EXTRA_TEXT is passed as null.
                    if ((trackId == null) && (getIntent().getData() != null) && (getIntent().getData().getQueryParameter("track_id") != null)) {
                        trackId = getIntent().getData().getQueryParameter("track_id");
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, trackId);
                    final String sharedText = trackId;
                    // Reports whether the shared text is a playlist URL, as the string true or
                    // false.
                    analytics.reportEvent("shareConvert", new HashMap<String, Object>() {{
                        put("playlist", (YouTubeIdExtractor.isPlaylistUrl(sharedText) ? "true" : "false"));
                    }});
                } else if (action.equals("app.player.musictube.action.START_FROM_PUSH")) {
                    intent.setAction("app.player.musictube.action.START_FROM_PUSH");
                    trackPushClick();
                }
            }
        }
        // Runs just before MainActivity starts; finish then removes the splash screen from the
        // back stack.
        recordRunAndStartCheck();
        startActivity(intent);
        finish();
    }

    public void checkOverlayPermission() {
        // Below Android 6.0 overlay permission comes with the install, so only M and later can
        // reach the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            launchMainActivity();
        } else {
            showOverlayPermissionDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Still denied sends control back through checkOverlayPermission, which shows the
            // dialog again, so the loop ends only when permission is granted or the user picks
            // Exit.
            if (requestCode == 1234) {
                if (!Settings.canDrawOverlays(this)) {
                    checkOverlayPermission();
                } else {
                    launchMainActivity();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ServiceLocator.getPreferenceStore();
        errorReporter = ServiceLocator.getAnalyticsService();
        analytics = ServiceLocator.getMetricaService();
        playlistRepository = ServiceLocator.getMediaRepository();

        boolean subscription = settings.isPaid();
        boolean appNotificationShow = NotificationManagerCompat.from(this).areNotificationsEnabled();
        boolean systemNotificationShow = settings.isNotificationsShow();

        // notificationApp takes the NotificationManagerCompat value and notificationSystem the
        // stored setting.
        UserProfile profile = UserProfile.newBuilder()
                .apply(Attribute.customBoolean("subscription").withValue(subscription))
                .apply(Attribute.customBoolean("notificationApp").withValue(appNotificationShow))
                .apply(Attribute.customBoolean("notificationSystem").withValue(systemNotificationShow))
                .build();
        analytics.getReporter().reportUserProfile(profile);

        // Without a WebView the app shows a toast and exits after 3.6 s, skipping both the update
        // and overlay checks.
        if (!ServiceLocator.getCookieSupportChecker().isWebViewAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.text_no_web_view, Toast.LENGTH_LONG).show();
            exitAfterDelay(3600);
            return;
        }
        if (AppUtils.isNetworkConnected(this)) {
            checkUpdate();
        } else {
            // Offline launches record an update failure and go straight to the overlay check.
            ServiceLocator.getUpdateFailureHandler().recordFailure();
            checkOverlayPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips a subscription that has already finished or was never created.
        if ((updateSubscription != null) && (!updateSubscription.isDisposed())) {
            updateSubscription.dispose();
        }
    }
}
