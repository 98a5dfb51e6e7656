/*
 * Posts system notifications for finished and failed downloads on behalf of the foreground media
 * service. A preference switch is read at construction and kept current through the change
 * listener. The constructor prepares two reusable builders. The completion builder gets its large
 * icon, text and tap intent filled in per track. The error builder opens the downloads screen, and
 * dismissing its notification broadcasts back to this receiver. A static flag records whether the
 * single error notification is showing; dismissal or cancelAll clears it.
 */
package app.player.musictube.utils.mediaservice.convertcomponent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.PendingIntentFlags;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.view.SplashScreenActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import crab.mp3.converter.R;

import io.realm.RealmObject;

import java.io.File;

public class DownloadNotificationController extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder completedBuilder;
    private NotificationCompat.Builder errorBuilder;
    private NotificationCompat.BigTextStyle bigTextStyle;
    private boolean showNotifications;
    /**
     * Static, so the static cancelAll and any receiver instance the broadcast creates all read and
     * clear the same value.
     */
    private static boolean errorNotificationShown;

    private ForegroundMediaService service;
    /**
     * Guards errorBuilder and bigTextStyle, so concurrent error reports build and post one at a
     * time.
     */
    private final Object lock = new Object();

    /**
     * An instance built this way has no service, so only onReceive and the static cancelAll can
     * run on it.
     */
    public DownloadNotificationController() {
    }

    public DownloadNotificationController(ForegroundMediaService service) {
        super();
        this.service = service;

        // Tapping the error notification opens the splash activity with the downloads action;
        // NEW_TASK is required because it starts from outside an activity.
        Intent intent = new Intent(service, SplashScreenActivity.class).setAction("app.player.musictube.action.OPEN_DOWNLOADS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntentFlags.flags());

        NotificationCompat.Builder completedBuilder = new NotificationCompat.Builder(service);
        completedBuilder.setContentTitle(service.getResources().getString(R.string.download_completed));
        completedBuilder.setSmallIcon(R.drawable.ic_get_app_white_24dp);
        completedBuilder.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
        this.completedBuilder = completedBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification must carry a channel id or it is not shown.
            this.completedBuilder.setChannelId(AppUtils.getNotificationChannelId(service));
        }

        Bitmap largeBitmap = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);

        // Explicit intent to this class, set below as the error notification's delete intent, so
        // dismissing it reaches onReceive and clears the flag.
        Intent cancelIntent = new Intent(service, DownloadNotificationController.class);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 0, cancelIntent, PendingIntentFlags.flags());

        NotificationCompat.Builder errorBuilder = new NotificationCompat.Builder(service);
        errorBuilder.setLargeIcon(largeBitmap);
        errorBuilder.setSmallIcon(R.drawable.ic_report_problem_black_48dp);
        errorBuilder.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
        errorBuilder.setContentTitle(service.getResources().getString(R.string.download_error));
        errorBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        errorBuilder.setContentIntent(pendingIntent);
        errorBuilder.setDeleteIntent(cancelPendingIntent);
        this.errorBuilder = errorBuilder;

        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences pref = service.getSharedPreferences("app.player.musictube.preference.music_tube", Context.MODE_PRIVATE);
        // Defaults to true when the preference has never been written.
        showNotifications = pref.getBoolean("PREF_NOTIFICATIONS_SHOW", true);
        pref.registerOnSharedPreferenceChangeListener(this);
    }

    public void showCompletedNotification(Track track, Bitmap bitmap) {
        // Shows nothing when notifications are switched off or the app's activity is visible.
        if (showNotifications && !service.isActivityVisible()) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(track.getFile());

            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException if no provider with that authority covers the path.
            Uri fileUri = FileProvider.getUriForFile(service, service.getApplicationContext().getPackageName() + ".provider",
                    new File(track.getFullFileName()));

            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(fileUri, mimeType);
            // Lets whichever app handles the view intent read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            PendingIntent fileIntent = PendingIntent.getActivity(service, 0, intent, PendingIntentFlags.flags());

            Bitmap trackBitmap = null;

            // A missing or recycled bitmap is skipped; otherwise it becomes a circular centre
            // crop.
            if (bitmap != null && !bitmap.isRecycled()) {
                trackBitmap = roundBitmap(bitmap);
            }

            if (trackBitmap == null) {
                // Falls back to the launcher icon.
                trackBitmap = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);
            }

            if (trackBitmap != null && trackBitmap.isRecycled()) {
                trackBitmap = trackBitmap.copy(trackBitmap.getConfig(), true);
            }

            // The builder is shared, so each call overwrites the icon, text and intent left by the
            // previous one.
            NotificationCompat.Builder builder = completedBuilder;
            builder.setLargeIcon(trackBitmap);
            builder.setContentText(track.getTitleText());
            builder.setContentIntent(fileIntent);

            Notification notification = completedBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Tagged by title with id 0: a track with the same title replaces the earlier
            // notification, while different titles stack.
            notificationManager.notify(track.getTitleText(), 0, notification);
        }
    }

    public void showErrorNotification(Track track) {
        // Returns early when disabled, or when the activity is visible and the track is readable;
        // an unreadable track still posts while visible.
        if (!showNotifications || (service.isActivityVisible() && isDisplayable(track))) {
            return;
        }

        synchronized (lock) {
            // The first failure (or the first for this instance) starts a fresh big-text style.
            // Each later failure adds its title to the same style.
            if (errorNotificationShown && bigTextStyle != null && isDisplayable(track)) {
                bigTextStyle.bigText(track.getTitleText());
            } else if (isDisplayable(track)) {
                errorBuilder.setContentText(track.getTitleText());
                bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(service.getResources().getString(R.string.download_error));
                bigTextStyle.bigText(track.getTitleText());
            }
            // If neither branch ran, the builder keeps the text and style from the last call, or a
            // null style if none was ever made.
            NotificationCompat.Builder builder = errorBuilder;
            builder.setStyle(bigTextStyle);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            try {
                // One fixed id, so every failure updates the same notification entry instead of
                // adding new ones.
                notificationManager.notify(123, notification);
            } catch (Exception ex) {
                // A failing notify is reported to Crashlytics rather than thrown to the caller.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // Set even when notify threw, so the next failure joins the existing style.
            errorNotificationShown = true;
        }
    }

    /**
     * Removes every notification this app has posted, not only download ones; errors are ignored
     * and the flag is always reset.
     */
    public static void cancelAll(Context context) {
        try {
            NotificationManagerCompat.from(context).cancelAll();
        } catch (Exception ignored) {
        }
        errorNotificationShown = false;
    }


    // Resets the error notification state when the broadcast arrives.
    @Override
    public void onReceive(Context context, Intent intent) {
        errorNotificationShown = false;
    }

    // A Realm-managed track that is no longer valid cannot be read.
    private boolean isDisplayable(Track track) {
        // Unmanaged tracks, including plain in-memory ones, skip the validity check below.
        boolean isRealmProxy = RealmObject.isManaged(track);
        boolean notDisplayable = isRealmProxy && !track.isValid();
        // A null track is not managed, so the line above cannot throw, and the null check here
        // then returns false.
        return !notDisplayable && track != null && track.getTitleText() != null;
    }

    // Crops a centered square from the bitmap and renders it through a rounded drawable.
    private Bitmap roundBitmap(Bitmap bmp) {
        int size = Math.min(bmp.getWidth(), bmp.getHeight());
        // The side is the shorter one. Example: 300×200 gives x = 50 and a 200×200 centre square.
        Bitmap cropBitmap = Bitmap.createBitmap(bmp, (bmp.getWidth() - size) / 2, (bmp.getHeight() - size) / 2, size, size);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(service.getResources(), cropBitmap);
        // Bounds match the square, so the drawable fills the new bitmap exactly.
        dr.setBounds(0, 0, size, size);
        // Circular sets the corner radius to half the side, e.g. 100 for a 200×200 square.
        dr.setCircular(true);
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap roundBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBmp);
        dr.draw(canvas);
        return roundBmp;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // Only this key matters; changes to other preferences are ignored.
        if(key.equals("PREF_NOTIFICATIONS_SHOW")) {
            // Keeps the in-memory switch current, so the next show call follows the new setting.
            showNotifications = sharedPref.getBoolean("PREF_NOTIFICATIONS_SHOW", true);
        }
    }
}
