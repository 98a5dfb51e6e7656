/*
 * Shows the two notifications the conversion pipeline raises. One is a per-file completion
 * notification that opens the converted file; the other is a single grouped error notification
 * that collects failed titles. Both builders are configured once in the constructor and reused, so
 * each call only swaps text, icon and intent. The error list lives under fixed id 123 and is
 * tracked by the static errorShown flag, which is reset by the delete broadcast fired on dismissal
 * or by cancelAll. The constructor registers a broadcast receiver and a preference listener that
 * close unregisters, and notificationsEnabled follows the notifications preference as it changes.
 */
package app.player.musictube.utils.mediaservice.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.PendingIntentFlags;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.utils.prefs.PreferencesStore;
import app.player.musictube.view.SplashScreenActivity;

import crab.mp3.converter.R;

import io.realm.RealmObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Closeable lets the owner release the receiver and listener registrations made in the
 * constructor.
 */
public class ConvertNotifier
        implements Closeable, SharedPreferences.OnSharedPreferenceChangeListener {
    // true while the grouped error notification is on screen
    private static boolean errorShown = false;
    private final ForegroundMediaService service;
    private final NotificationCompat.Builder downloadBuilder;
    private final NotificationCompat.Builder errorBuilder;
    private final NotificationManager notificationManager;
    private final AppSettings preferences;
    private final PreferencesStore settingsListener;
    private final AnalyticsService crashReporter;
    private final BroadcastReceiver dismissReceiver;
    /**
     * Serialises error updates, so concurrent failure callbacks append to one style and one
     * builder instead of overwriting each other.
     */
    private final Object lock = new Object();
    private boolean notificationsEnabled;
    private NotificationCompat.InboxStyle errorStyle;

    public ConvertNotifier(ForegroundMediaService service) {
        super();
        this.service = service;
        this.preferences = ServiceLocator.getPreferenceStore();
        this.crashReporter = ServiceLocator.getAnalyticsService();
        // Opens the downloads screen through the splash activity. Only the error notification uses
        // it, because the download notification gets a file-viewing intent per item.
        Intent launchIntent = new Intent(service, SplashScreenActivity.class);
        launchIntent.setAction("app.player.musictube.action.OPEN_DOWNLOADS")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntentFlags.flags();
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, launchIntent, flags);
        // Title, small icon and color stay fixed here. Large icon, text and content intent are
        // overwritten for each completed file.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setContentTitle(service.getResources().getString(R.string.download_completed));
        builder.setSmallIcon(R.drawable.ic_get_app_white_24dp);
        builder.setColor(androidx.core.content.ContextCompat.getColor(service, R.color.colorPrimary));
        this.downloadBuilder = builder;

        // Notification channels exist only from API 26, so older versions skip setChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            this.downloadBuilder.setChannelId(AppUtils.getNotificationChannelId(service));

        Bitmap largeIcon =
                BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);
        // This action matches the receiver registered below. Dismissing the error notification
        // therefore clears errorShown, and the next error starts a new list instead of appending.
        Intent intent = new Intent();
        intent.setAction("app.player.musictube.delete.download.notification");
        PendingIntent broadcastIntent =
                PendingIntent.getBroadcast(service.getApplicationContext(), 0, intent,
                        PendingIntentFlags.flags());
        NotificationCompat.Builder errorBuilderLocal = new NotificationCompat.Builder(service);
        errorBuilderLocal.setLargeIcon(largeIcon);
        errorBuilderLocal.setSmallIcon(R.drawable.ic_report_problem_black_48dp);
        errorBuilderLocal.setColor(androidx.core.content.ContextCompat.getColor(service, R.color.colorPrimary));
        errorBuilderLocal.setContentTitle(service.getResources().getString(R.string.download_error));
        errorBuilderLocal.setPriority(NotificationCompat.PRIORITY_MAX);
        errorBuilderLocal.setContentIntent(pendingIntent);
        errorBuilderLocal.setDeleteIntent(broadcastIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            errorBuilderLocal.setChannelId(AppUtils.getNotificationChannelId(service));
        this.errorBuilder = errorBuilderLocal;
        this.notificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Read once here, then kept current by onSharedPreferenceChanged.
        this.notificationsEnabled = preferences.isNotificationsShow();
        BroadcastReceiver localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fires when the error notification is dismissed, through its delete intent.
                errorShown = false;
            }
        };
        this.dismissReceiver = localReceiver;
        this.service.registerReceiver(localReceiver,
                new IntentFilter("app.player.musictube.delete.download.notification"));
        this.settingsListener = ServiceLocator.getPreferenceEditor();
        // Registering this instance routes preference changes to onSharedPreferenceChanged below.
        this.settingsListener.registerListener(this);
    }

    /**
     * Crops a centred square with side equal to the shorter side, then draws it rounded. A 640x480
     * image gives offset 80 and a 480x480 crop.
     */
    private Bitmap toSquareIcon(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int xOffset = (source.getWidth() - size) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, xOffset, (source.getHeight() - size) / 2, size, size);
        RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(service.getResources(), cropped);
        circular.setBounds(0, 0, size, size);
        circular.setCircular(true);
        // Drawing the circular drawable into a fresh ARGB_8888 bitmap bakes in the round mask and
        // leaves the corners transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        circular.draw(new Canvas(result));
        return result;
    }

    /**
     * A null item passes the managed test as unmanaged and then fails the null check. Managed
     * records must also still be valid.
     */
    private boolean isValidItem(Track item) {
        return (!RealmObject.isManaged(item) || item.isValid()) && item != null &&
                item.getTitleText() != null;
    }

    /**
     * Cancels every notification this app has posted, not only these. It also resets errorShown so
     * the next error builds a new list; a failing cancel is ignored.
     */
    public static void cancelAll(Context context) {
        try {
            NotificationManagerCompat.from(context).cancelAll();
        } catch (Exception ignored) {
        }
        ConvertNotifier.errorShown = false;
    }

    @Override
    public void close() throws IOException {
        try {
            this.service.unregisterReceiver(dismissReceiver);
        } catch (Throwable ignored) {
        }

        try {
            this.settingsListener.unregisterListener(this);
        } catch (Throwable ignored) {
        }
    }

    public void showErrorNotification(Track item) {
        if (notificationsEnabled) {
            // While the downloads screen is visible, a valid item gets no notification.
            if (service.isActivityVisible() && isValidItem(item)) return;

            synchronized (lock) {
                // While the grouped notification is showing, titles are appended to the existing
                // style. Otherwise (or when this instance has none yet) a new style starts with this
                // title.
                if (errorShown && errorStyle != null && isValidItem(item))
                    errorStyle.addLine(item.getTitleText());
                else if (isValidItem(item)) {
                    errorBuilder.setContentText(item.getTitleText());
                    errorStyle = new NotificationCompat.InboxStyle();
                    errorStyle.setBigContentTitle(service.getResources().getString(R.string.download_error));
                    errorStyle.addLine(item.getTitleText());
                }

                // Fixed id 123 makes each call replace the single error notification rather than
                // add another.
                errorBuilder.setStyle(errorStyle);
                Notification errorNotification = errorBuilder.build();
                // Auto-cancel removes it on tap. Dismissing it by swipe fires the delete broadcast
                // instead.
                errorNotification.flags |= Notification.FLAG_AUTO_CANCEL;

                try {
                    notificationManager.notify(123, errorNotification);
                } catch (Exception error) {
                    crashReporter.recordException(error);
                }
                // Set even when notify threw, so the next error appends to the current style.
                errorShown = true;
            }
        }
    }

    public void showDownloadNotification(Track item, Bitmap artwork) {
        // Skipped while notifications are turned off or the downloads screen is visible.
        if (notificationsEnabled && !service.isActivityVisible()) {
            try {
                MimeTypeMap typeMap = MimeTypeMap.getSingleton();
                // getFile() is looked up as a file extension. An unknown one yields a null MIME
                // type, and the view intent then carries only the URI.
                String mimeType = typeMap.getMimeTypeFromExtension(item.getFile());
                // FileProvider.getUriForFile throws if no provider with this authority covers the
                // path. The catch below turns that into a recorded exception and no notification.
                Uri contentUri = FileProvider.getUriForFile(service,
                        service.getApplicationContext().getPackageName() + ".provider",
                        new File(item.getFullFileName()));
                Intent sharingIntent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(contentUri, mimeType);
                // The read grant lets whichever app handles ACTION_VIEW open the content URI.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                int flags = PendingIntentFlags.flags();
                PendingIntent fileIntent =
                        PendingIntent.getActivity(service, 0, sharingIntent, flags);
                Bitmap iconSource = null;
                // Usable artwork is cropped to a round square; otherwise the launcher icon is
                // decoded.
                if (artwork != null && !artwork.isRecycled())
                    iconSource = toSquareIcon(artwork);

                if (iconSource == null)
                    iconSource = BitmapFactory.decodeResource(service.getResources(),
                            R.mipmap.ic_launcher);

                if (iconSource != null && iconSource.isRecycled()) {
                    Bitmap mutable =
                            iconSource.copy(iconSource.getConfig(), true);
                    iconSource = mutable;
                }

                downloadBuilder.setLargeIcon(iconSource);
                downloadBuilder.setContentText(item.getTitleText());
                downloadBuilder.setContentIntent(fileIntent);
                Notification downloadNotification = downloadBuilder.build();
                downloadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Tagged by title with id 0, so each distinct title gets its own notification, and
                // a repeated title replaces its earlier one.
                notificationManager.notify(item.getTitleText(), 0, downloadNotification);
            } catch (Throwable error) {
                crashReporter.recordException(error);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if ("PREF_NOTIFICATIONS_SHOW".equals(s))
            notificationsEnabled = preferences.isNotificationsShow();
    }
}
