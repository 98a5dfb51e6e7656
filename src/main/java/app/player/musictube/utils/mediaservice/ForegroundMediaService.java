/*
 * Runs the bound foreground service that hosts the player, the playback notification and the
 * conversion manager. MainActivity binds through LocalBinder and then calls attachActivity.
 * onTaskRemoved marks the service detached and drops that reference, so every call that reaches
 * the activity first checks both detached and activity. startConversion passes the license and
 * usage-limit gate, then either asks for a download directory or hands the Track to
 * LocalConvertManager, which calls back stopIfIdle and updateDownloadsBadge as its queue drains.
 * The service stops only once the task is gone, the player is inactive and both conversion queues
 * are empty.
 */
package app.player.musictube.utils.mediaservice;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import app.ffmpeg.util.FileUtils;
import app.player.musictube.license.LicenseChecker;
import app.player.musictube.usage.UsageLimiter;
import app.player.musictube.conversion.Track;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.control.LocalConvertManager;
import app.player.musictube.utils.mediaservice.control.PlayerNotification;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.MainActivity;
import app.player.musictube.view.SplashScreenActivity;

import java.util.HashMap;

public class ForegroundMediaService extends Service {
    /**
     * Returned from onBind to every client. LocalBinder hands back this same instance, so bound
     * callers invoke the public methods directly.
     */
    private final IBinder binder  = new LocalBinder();
    private PlayerServiceComponent playback ;
    private LicenseChecker subscription;
    private UsageLimiter connectivity;
    /**
     * Becomes true after the first conversion enqueued while the activity is attached. That makes
     * promptAfterConversions receive true only that first time, until setForegroundRequested
     * clears it.
     */
    private boolean foregroundRequested;
    private PlayerNotification commandHandler;
    private LocalConvertManager convertManager;
    private AppSettings preferences;
    /**
     * Set only by onTaskRemoved and cleared only by attachActivity. onUnbind nulls the activity
     * without setting it.
     */
    private boolean detached;
    private MainActivity activity;


    private boolean isFloatingModeOn() {
        return preferences.isFloatingModeOn();
    }

    /**
     * Closes the player and the converter's notifier before removing the foreground notification
     * and stopping. Called from stopIfIdle and onTaskRemoved.
     */
    private void shutdown() {
        playback.closePlayer();
        convertManager.closeResources();
        stopForeground(true);
        stopSelf();
    }

    public LocalConvertManager getConvertManager() {
        return convertManager;
    }

    public PlayerServiceComponent getPlayback() {
        return playback;
    }

    public void pausePlayback() {
        if (!isFloatingModeOn()) {
            playback.hidePlayer(false);
        }
    }

    /**
     * ConvertNotifier uses this to skip notifications while the downloads screen is showing. A
     * detached service or a missing activity counts as not visible.
     */
    public boolean isActivityVisible() {
        return !detached && activity != null && activity.isOnDownloadsRoot();
    }

    public boolean isForegroundRequested() {
        return foregroundRequested;
    }

    public void startConversion(Video video, final String format, int startSeconds, int endSeconds) {
        // A null or incomplete video is ignored, with no message and no analytics.
        if (video != null && video.isComplete()) {
            boolean hasLicense = subscription.isLicensed();

            // Unlicensed users continue only while the usage limiter allows it. When it refuses,
            // the dialog is shown if an activity is attached, and nothing is enqueued or reported.
            if (!hasLicense && !connectivity.canShow()) {
                if (!detached && activity != null)
                    activity.showSubscriptionDialog("5Conversion", true);
                return;
            }

            String downloadDir = preferences.getDownloadPath();
            final Track track = new Track(video, format, startSeconds, endSeconds, downloadDir);
            boolean enqueued = false;
            // With no usable directory the Track is not enqueued. An attached activity keeps it as
            // a pending request; otherwise SplashScreenActivity is started with the track's fields
            // as extras.
            if (downloadDir.isEmpty() || !AppUtils.createDirectory(downloadDir)) {
                playback.setMinimizedStyle();

                if (!detached && activity != null) {
                    activity.setPendingRequest(track);
                } else {
                    Intent intent = new Intent(this, SplashScreenActivity.class);
                    intent.setAction("app.player.musictube.action.OPEN_CHOOSE_DIRECTORY_DIALOG");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("app.player.musictube.extra.TITLE", track.getTitleText());
                    intent.putExtra("app.best.converter.extra.START_CONVERTATION_SECONDS", startSeconds);
                    intent.putExtra("app.best.converter.extra.END_CONVERTATION_SECONDS", endSeconds);
                    intent.putExtra("app.player.musictube.extra.VIDEO_DURATION", track.getDurationSeconds());
                    intent.putExtra("app.best.converter.extra.FORMAT", format);
                    intent.putExtra("app.player.musictube.extra.VIDEO_ID", track.getPathText());
                    intent.putExtra("app.player.musictube.extra.VIDEO_THUMBNAIL", track.getUrlText());
                    startActivity(intent);
                }
            } else {
                // enqueue returns false for a track already queued or done, and that also skips
                // the prompt below.
                enqueued = convertManager.enqueue(track);
            }

            if (enqueued && !detached && activity != null) {
                activity.promptAfterConversions(!foregroundRequested);

                if (!foregroundRequested)
                    foregroundRequested = true;
            }
            // Analytics run whenever the license gate passed, including when the directory was
            // missing or the track was a duplicate.
            ServiceLocator.getAnalyticsService().trackConversion(format, subscription.isLicensed());
            ServiceLocator.getMetricaService().reportEvent("convert", new HashMap<String, Object>() {
                {
                    put("format", format);
                    put("subscribed", String.valueOf(subscription.isLicensed()));
                }
            });
        }
    }

    public void attachActivity(MainActivity activity) {
        // Reattaching clears detached, so dialogs, badge updates and visibility checks reach the
        // activity again.
        this.activity = activity;
        this.detached = false;
    }

    public void enableNotifications() {
        commandHandler.resetNotification(true);
    }

    public void setForegroundRequested(boolean foregroundRequested) {
        this.foregroundRequested = foregroundRequested;
    }

    public void restartPlayback() {
        int currentState = playback.getPlaybackStatus();
        // Only these three values from getPlaybackStatus resume the player view; any other value
        // leaves it unchanged.
        if (currentState == 1 || currentState == 2 || currentState == 3) {
            playback.resumePlayerView();
        }
    }

    /**
     * LocalConvertManager calls this when its queues drain. While the task still exists the
     * service keeps running, and onTaskRemoved makes the same check when the task goes away.
     */
    public void stopIfIdle() {
        // All three must hold: the task was removed, isInactive() is true, and both queues are
        // empty.
        if (detached && playback.isInactive() && convertManager.isQueueEmpty()) {
            this.shutdown();
        }
    }

    public void updateDownloadsBadge(){
       // Without an attached activity, AppUtils.incrementBadgeCount adds one instead.
       if(!detached && activity != null){
           activity.updateDownloadsBadgeFromCount();
        }else{
            AppUtils.incrementBadgeCount();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playback.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // The license checker and usage limiter are assigned before LocalConvertManager is built,
        // because its constructor restores the saved queue and checks both right away to start
        // converting.
        super.onCreate();
        AppUtils.log("ForegroundMediaService", "onCreate");
        commandHandler = new PlayerNotification(this);
        playback = new PlayerServiceComponent(this);
        subscription = ServiceLocator.getLicenseRepository();
        connectivity = ServiceLocator.getSearchStore();
        // Installs the ffmpeg binary that FfmpegTask runs from the assets.
        FileUtils.copyAssetToFiles(this, "ffmpeg", "ffmpeg");
        convertManager = new LocalConvertManager(this, subscription, connectivity);
        preferences = ServiceLocator.getPreferenceStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kills the whole app process once the service is destroyed, ending every other component
        // running in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Every start command promotes the service to the foreground through the notification
        // controller. START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        commandHandler.startForeground(this);

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // From here on, conversion results fall back to notifications and the stored badge count.
        detached = true;
        activity = null;
        playback.destroy();
        convertManager.release();
        // If conversions are still queued or the player is active, the service stays up, and
        // stopIfIdle ends it later.
        if (convertManager.isQueueEmpty() && playback.isInactive()) {
            shutdown();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        com.bumptech.glide.Glide.get(this).trimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        activity = null;
        playback.openDecor();
        super.onUnbind(intent);
        // Returning true makes the system call onRebind on the next bind. Only the activity
        // reference is dropped here; detached stays unchanged.
        return true;
    }

    public void notifyMetadata(Video video) {
        commandHandler.updateTrack(video.getTitle(), video.getThumbnail());
    }

    public void showNotificationPlayButton() {
        commandHandler.showPlayButton();
    }

    public void showNotificationPauseButton() {
        commandHandler.showPauseButton();
    }

    /**
     * Opens the app from the player the way the notification does, through SplashScreenActivity.
     */
    public void openApp() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the system screen that grants the overlay permission the floating player needs.
     */
    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A same-process binder: getService returns the running service itself.
     */
    public class LocalBinder extends Binder {
        public ForegroundMediaService getService() {
            return ForegroundMediaService.this;
        }
    }
}
