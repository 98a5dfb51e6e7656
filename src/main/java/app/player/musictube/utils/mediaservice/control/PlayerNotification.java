/*
 * Shows and updates the media player's status-bar notification, with custom collapsed and expanded
 * views that carry previous, play or pause, next and stop buttons, the track name and the album
 * art. The constructor builds the views and one shared NotificationCompat.Builder; every later
 * update edits the views or the builder and posts again under notification id 1703, so each post
 * replaces the same notification. The public methods and the album-art callback lock on this
 * instance, because text updates and notification posts run on short-lived threads while Glide
 * delivers the art on its own schedule.
 */
package app.player.musictube.utils.mediaservice.control;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.PendingIntentFlags;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.view.SplashScreenActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;

import crab.mp3.converter.R;

public class PlayerNotification {
    private RemoteViews collapsedView;
    private RemoteViews expandedView;
    private final Context context;
    private final AnalyticsService errorReporter;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;

    /**
     * The order matters: the views are built first, then the builder is set up, and
     * showDefaultText runs last because it writes to the builder. Before Android O the channel id
     * is an empty string, since channels do not exist there.
     */
    public PlayerNotification(Context context) {
        this.context = context;
        errorReporter = ServiceLocator.getAnalyticsService();
        bindActions();
        String channelId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                AppUtils.getNotificationChannelId(context) : "";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, SplashScreenActivity.class), PendingIntentFlags.flags()));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(AppUtils.getNotificationIcon());
        builder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
        // If the launcher icon cannot be decoded, the error is reported and the notification is
        // built without a large icon.
        try {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher));
        } catch (Exception e) {
            errorReporter.recordException(e);
        }
        showDefaultText();
    }

    // Album art size in pixels, scaled by the screen density
    private int computeArtSize() {
        // Density is cut to an int before scaling, so 2.75 gives 256 pixels and 0.75 gives 0,
        // which falls back to 128.
        int scale = (int) AppUtils.getDensity();
        return scale == 0 ?
                128
                : scale * 128;
    }

    /**
     * Field initializers run before the constructor body, so this target exists before bindActions
     * and is sized once from the density at creation.
     */
    private final com.bumptech.glide.request.target.SimpleTarget<Bitmap> albumArtTarget =
            new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(computeArtSize(), computeArtSize()) {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // A recycled bitmap can't be drawn or copied, so the shown art stays.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    // The art goes into both views so the collapsed and expanded layouts match.
                    // The views stay attached to the builder after updateTrackInfo, so the next
                    // build carries the bitmap.
                    synchronized (PlayerNotification.this) {
                        collapsedView.setImageViewBitmap(R.id.status_bar_album_art, bitmap);
                        expandedView.setImageViewBitmap(R.id.status_bar_album_art, bitmap);
                    }

                    // Posting is moved off the calling thread; the post then waits for the same
                    // lock as the other updates.
                    new Thread(() -> showNotification()).start();
                }

                private void showNotification() {
                    synchronized (PlayerNotification.this) {
                        try {
                            notificationManager.notify(1703, builder.build());
                        } catch (RuntimeException e) {
                            AppUtils.log("PROGRESS_CONTROLLER", "Error: " + e.getMessage());
                        }
                    }
                }
            };


    /**
     * Each button sends a broadcast with its own action. All four use request code 0 but stay
     * distinct PendingIntents because their actions differ. Both layouts get the same intents, so
     * a button does the same thing collapsed or expanded, and the collapse button sends the
     * stop-foreground action.
     */
    private void bindActions() {
        collapsedView = new RemoteViews(context.getPackageName(),
                R.layout.player_notification);
        expandedView = new RemoteViews(context.getPackageName(),
                R.layout.player_notification_expanded);

        final Intent previousIntent = new Intent("app.player.musictube.action.prev");
        final PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, previousIntent,
                PendingIntentFlags.flags());

        final Intent playIntent = new Intent("app.player.musictube.action.play");
        final PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, playIntent,
                PendingIntentFlags.flags());

        final Intent nextIntent = new Intent("app.player.musictube.action.next");
        final PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent,
                PendingIntentFlags.flags());

        final Intent stopIntent = new Intent("app.player.musictube.action.stopforeground");
        final PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent,
                PendingIntentFlags.flags());

        collapsedView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
    }

    /**
     * Only the first 50 entries from getRunningServices are checked, and a match needs the same
     * class name and the foreground flag set.
     */
    private boolean isForegroundServiceRunning(Service service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo :
                manager.getRunningServices(50)) {
            if (serviceInfo.service.getClassName().equals(service.getClass().getName())
                    && serviceInfo.foreground) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the pause icon together with the name, because a new track is taken to be playing. This
     * is also where the custom views are attached, and resetNotification(true) removes them again.
     */
    private synchronized void updateTrackInfo(String name) {
        try {
            collapsedView.setTextViewText(R.id.status_bar_track_name, name);
            expandedView.setTextViewText(R.id.status_bar_track_name, name);

            collapsedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
            expandedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);

            builder.setCustomContentView(collapsedView);
            builder.setCustomBigContentView(expandedView);
            notificationManager.notify(1703, builder.build());
        } catch (RuntimeException e) {
            AppUtils.log("PROGRESS_CONTROLLER",
                    "Error: " + e.getMessage());
        }
    }

    private void loadAlbumArt(String url) {
        // Clearing the target first cancels any earlier request, so art from the previous URL
        // cannot land after the new one. The memory cache is skipped, and the image is
        // centre-cropped to the target's size.
        com.bumptech.glide.Glide.with(context.getApplicationContext()).clear(albumArtTarget);
        RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context.getApplicationContext()).asBitmap();
        request.load(url);
        request.apply(new com.bumptech.glide.request.RequestOptions().centerCrop().skipMemoryCache(true)).into(albumArtTarget);
    }

    private void showDefaultText() {
        String title = context.getResources().getString(io.presage.R.string.app_name);
        String subTitle = context.getResources().getString(R.string.tap_to_open);
        // Passing 0, 0 and false to setProgress takes the progress bar off the notification.
        setContent(title, subTitle, 0, 0, false);
    }

    private void setContent(String title, String text, int progress, int max, boolean indeterminate) {
        // When indeterminate is set, progress and max are ignored; resetNotification passes 100
        // and 0, and that still becomes setProgress(0, 0, true).
        if (indeterminate) {
            builder.setProgress(0, 0, true);
        } else {
            builder.setProgress(progress, max, false);
        }

        builder.setContentTitle(title);
        builder.setContentText(text);
    }

    public synchronized void showPlayButton() {
        collapsedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
        expandedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_play);
        try {
            notificationManager.notify(1703, builder.build());
        } catch (RuntimeException e) {
            AppUtils.log("PROGRESS_CONTROLLER",
                    "updateNotification player: " + e.getMessage());
        }
    }

    public synchronized void showPauseButton() {
        collapsedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
        expandedView.setImageViewResource(R.id.status_bar_play, android.R.drawable.ic_media_pause);
        try {
            notificationManager.notify(1703, builder.build());
        } catch (RuntimeException e) {
            AppUtils.log("PROGRESS_CONTROLLER",
                    "updateNotification player: " + e.getMessage());
        }
    }

    /**
     * With idle set, the default text comes back and the custom views are detached, so the
     * standard layout shows. Otherwise a title with a spinning progress bar is shown, and any
     * custom views stay attached.
     */
    public synchronized void resetNotification(boolean idle) {
        if (idle) {
            showDefaultText();
            builder.setCustomBigContentView(null);
            builder.setCustomContentView(null);
        } else {
            String title = context.getString(R.string.next_download_start_in_progress);
            setContent(title, "", 100, 0, true);
        }

        try {
            notificationManager.notify(1703, builder.build());
        } catch (RuntimeException e) {
            AppUtils.log("PROGRESS_CONTROLLER",
                    "resetNotification: " + e.getMessage());
        }
    }

    public synchronized void startForeground(Service service) {
        // The call is skipped for a null service or one already in the foreground. Failures are
        // reported and do not reach the caller.
        if (service != null && !isForegroundServiceRunning(service)) {
            try {
                service.startForeground(1703, builder.build());
            } catch (Exception e) {
                errorReporter.recordException(e);
            }
        }
    }

    /**
     * The text update runs on a new thread while the art loads through Glide on the caller's
     * thread; Glide's into expects the main thread. Either part may post first, and the lock keeps
     * them from overlapping.
     */
    public void updateTrack(String name, String artUrl) {
        new Thread(() -> updateTrackInfo(name)).start();

        loadAlbumArt(artUrl);
    }

}
