/*
 * Keeps the service's conversion queue. Tracks are saved in MediaRepository, held in a
 * PriorityQueue that is restored at construction, and dispatched either to DownloadScheduler for
 * cached items or to DownloadExecutor. Both report back through the listener methods, which record
 * analytics and notifications on the calling thread and post status changes and the next dispatch
 * through a Handler. Statuses written are 0 when queued, 1 when handed off, 2 on completion and 3
 * on either failure path; enqueue accepts a repeat only when the stored copy has status 3. When
 * this queue and the shared DownloadQueue are both empty, the service is asked to stop.
 */
package app.player.musictube.utils.mediaservice.control;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;

import app.player.musictube.license.LicenseChecker;
import app.player.musictube.usage.UsageLimiter;
import app.player.musictube.conversion.Track;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.DeviceId;
import app.player.musictube.utils.events.AmplitudeAnalytics;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.mediaservice.download.DownloadExecutor;
import app.player.musictube.utils.mediaservice.download.DownloadScheduler;
import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;
import app.player.musictube.utils.mediaservice.control.download.listener.ItemListener;
import app.player.musictube.utils.mediaservice.control.download.listener.DownloadResultListener;
import app.player.musictube.utils.mediaservice.download.DownloadQueue;
import app.player.musictube.utils.prefs.AppSettings;

import crab.mp3.converter.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * <p/>
 * - add item to db
 * - iterate db
 * - update db
 */
public class LocalConvertManager implements DownloadResultListener, ItemListener {
    private final MediaRepository database;
    /**
     * Gets this manager as its listener, so its results arrive through the callback methods below.
     */
    private final DownloadExecutor converter = new DownloadExecutor();
    private final ForegroundMediaService service;
    private final DownloadScheduler worker;
    private final LicenseChecker subscription;
    private final UsageLimiter connectivity;
    private final MetricaService analytics;
    /**
     * Order comes from Track's own comparison. The head is what startNextConversion dispatches
     * next.
     */
    private final Queue<Track> queue = new PriorityQueue<>();
    private final AnalyticsService crashReporter;
    /**
     * Created without a looper argument, so it posts to the thread that built this manager, the
     * one running the service's onCreate.
     */
    private final Handler handler = new Handler();
    /**
     * Shared queue of items already handed off. It and the local queue must both be empty before
     * the service may stop.
     */
    private final DownloadQueue downloadQueue;
    private final ConvertNotifier notifier;
    private final AppSettings preferences;

    public LocalConvertManager(final ForegroundMediaService service, LicenseChecker subscription, UsageLimiter connectivity) {
        this.service = service;
        this.database = ServiceLocator.getMediaRepository();
        this.subscription = subscription;
        this.connectivity = connectivity;
        AppUtils.log("LOCAL_CONVERT_SERVICE", "onCreate: called");
        converter.setListener(this);
        worker = new DownloadScheduler(service, this);
        notifier = new ConvertNotifier(service);
        preferences = ServiceLocator.getPreferenceStore();
        downloadQueue = ServiceLocator.getDownloadQueue();
        analytics = ServiceLocator.getMetricaService();
        crashReporter = ServiceLocator.getAnalyticsService();
        // The queue is restored and started only once the fields its callbacks use are assigned.
        restoreQueue();
        startNextConversion();
    }

    /**
     * PriorityQueue has no lookup by key, so this scans a snapshot array and returns the first
     * Track with that rank, or null.
     */
    private Track findItem(long index) {
        int queueSize = queue.size();
        Track[] queueItems = new Track[queueSize];
        queue.toArray(queueItems);
        for (int i = 0; i < queueSize; i++) {
            if (queueItems[i].getRankIndex() == index) return queueItems[i];
        }
        return null;
    }

    /**
     * Counted when a track is accepted into the queue, not when its conversion finishes.
     */
    private void incrementDownloadCount() {
        int count = preferences.getConversionsCount();
        preferences.setConversionsCount(count + 1);
        AmplitudeAnalytics.incrementUserProperty("downloadsCount");
    }

    private void onConversionFinished(DownloadItem item) {
        try {
            updateItemStatus(item.getMedia(), 2);
            // Empty queues let the service check whether it may stop; stopIfIdle still requires
            // the task to be gone. Otherwise the next item is dispatched. Exceptions are recorded
            // rather than thrown on the handler thread.
            if (queue.isEmpty() && downloadQueue.isEmpty())
                service.stopIfIdle();
            else
                startNextConversion();

            service.updateDownloadsBadge();
        } catch (Throwable error) {
            crashReporter.recordException(error);
        }
    }

    private void onConversionError(DownloadItem item) {
        if (item.getMedia() != null) {
            // The message is stored in the thumbnail text field. Status 3 later lets enqueue
            // accept the same track again.
            item.getMedia().setThumbnailText(service.getString(R.string.unknown_error_title));
            updateItemStatus(item.getMedia(), 3);
        }

        if (queue.isEmpty() && downloadQueue.isEmpty())
            service.stopIfIdle();
        else
            startNextConversion();

        service.updateDownloadsBadge();
    }

    private void onConversionFailed(DownloadItem item, int error) {
        if (item.getMedia() != null) {
            // error is a string resource id, resolved to text here.
            item.getMedia().setThumbnailText(service.getString(error));
            updateItemStatus(item.getMedia(), 3);
        }

        if (queue.isEmpty() && downloadQueue.isEmpty())
            service.stopIfIdle();
        else
            startNextConversion();

        service.updateDownloadsBadge();
    }

    private void restoreQueue() {
        AppUtils.log("LOCAL_CONVERT_SERVICE", "restoreQueue: called");
        // Each item from getQueueItems re-enters with its saved status unchanged, and the
        // constructor dispatches right after.
        List<Track> queueItems = database.getQueueItems();
        AppUtils.log("LOCAL_CONVERT_SERVICE", "queueItems size: " + queueItems.size());
        queue.addAll(queueItems);
        AppUtils.log("LOCAL_CONVERT_SERVICE", "downloadQueue size: " + queue.size());
    }

    private void scanMedia(Context context, DownloadItem converterItem) {
        try {
            // With null MIME types and callback, the scanner infers the type. Any failure is
            // ignored so completion still proceeds.
            MediaScannerConnection.scanFile(context, new String[]{(new File(converterItem.getFullFileName())).toString()}, null, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Dispatches recursively: each accepted hand-off removes the head and calls itself again. For
     * example, three cached tracks end with an empty queue after three worker.enqueue calls. A
     * track that DownloadExecutor refuses stays at the head for a later call.
     */
    private void startNextConversion() {
        if (!queue.isEmpty()) {
            AppUtils.log("LOCAL_CONVERT_SERVICE", "startNextConversion: " + queue.size());
            // conversions only run for subscribers or while the usage limit still allows it
            if (subscription.isLicensed() || connectivity.canShow()) {
                Track track = queue.peek();
                if (track != null && track.isCachedFlag()) {
                    worker.enqueue(service, track);
                    updateItemStatus(track, 1);
                    queue.remove();
                    startNextConversion();
                } else if (converter.startDownload(service, track, DeviceId.getDeviceId(service))) {
                    if (track != null)
                        updateItemStatus(track, 1);
                    queue.remove();
                    startNextConversion();
                }
            }
        }
    }

    public void release() {
    }

    private void updateItemStatus(Track localConvertItem, int status) {
        // Mutates the passed Track and then saves it, so callers holding that object see the new
        // status.
        AppUtils.log("LOCAL_CONVERT_SERVICE", "updateConvertItem: started");
        localConvertItem.setStatusValue(status);
        database.saveLocalConvertItem(localConvertItem);
    }

    @Override
    public void onDownloadFailed(final DownloadItem downloadItem, final int error) {
        analytics.reportEvent("download", new HashMap<String, Object>() {
            {
                put("format", downloadItem.getExtension());
                put("success", "false");
            }
        });

        // The error notification is shown immediately on the reporting thread. The status change
        // and the next dispatch are posted to the handler.
        if (notifier != null)
            notifier.showErrorNotification(downloadItem.getMedia());

        handler.post(() -> onConversionFailed(downloadItem, error));
    }

    @Override
    public void onDownloadFinished(final DownloadItem item) {
        analytics.reportEvent("download", new HashMap<String, Object>() {
            {
                put("format", item.getExtension());
                put("success", "true");
                put("nSigDecodeNeeded", item.isNsigNeeded());
                put("nSigDecoded", item.isNsigDecoded());
            }
        });

        // Items below 100 go back to the scheduler. Otherwise the item is completed as it is.
        if (item.nextPercent() < 100)
            worker.addToQueue(item);
        else
            onItemCompleted(item);

        // Runs for every finished download, whichever branch was taken above.
        connectivity.recordShown();
    }

    @Override
    public void onItemFailed(DownloadItem item) {
        // Removing the item from the shared queue before posting lets isQueueEmpty already see it
        // gone when onConversionError runs.
        downloadQueue.remove(item);
        handler.post(() -> onConversionError(item));
    }

    @Override
    public void onItemCompleted(DownloadItem item) {
        // Scanning and notification failures are recorded, and the finish step is still posted
        // afterwards.
        try {
            downloadQueue.remove(item);
            scanMedia(service, item);
            if (notifier != null)
                notifier.showDownloadNotification(item.getMedia(), item.getBitmap());
        } catch (Throwable error) {
            crashReporter.recordException(error);
        }

        handler.post(() -> onConversionFinished(item));
    }

    public boolean enqueue(Track localConvertItem) {
        AppUtils.log("LOCAL_CONVERT_SERVICE", "addToConvertQueue: called, " + localConvertItem.getTitleText());
        // Duplicates are matched on title, file and selected flag.
        Track item = database.findLocalItem(localConvertItem.getTitleText(), localConvertItem.getFile(), localConvertItem.isSelectedFlag());

        // Only a new track, or one whose earlier attempt ended in status 3, is accepted, and a
        // retry keeps the old rank. Any other status, for example 1 while running, shows the
        // already-added message and returns false.
        if (item == null || item.getStatusCode() == 3) {
            if (item != null) {
                localConvertItem.setRankValue(item.getRankIndex());
            }
            localConvertItem.setStatusValue(0);
            database.saveLocalConvertItem(localConvertItem);
            queue.add(localConvertItem);
            incrementDownloadCount();
            startNextConversion();
            service.getPlayback().showMessage(service.getString(R.string.item_was_added_to_convert_queue));
            return true;
        } else {
            service.getPlayback().showMessage(service.getString(R.string.already_add));
            return false;
        }
    }

    /**
     * Bypasses the local queue, the license check and the download count. The track is prepared
     * with the current download path, saved with status 1 and passed straight to the scheduler.
     */
    public void enqueueAndStart(Track localConvertItem) {
        AppUtils.log("LOCAL_CONVERT_SERVICE", "addToConvertQueue: called, " + localConvertItem.getTitleText());
        localConvertItem.prepareDownload(preferences.getDownloadPath(), localConvertItem.getFullFileName());
        localConvertItem.setStatusValue(1);
        database.saveLocalConvertItem(localConvertItem);
        worker.enqueue(service, localConvertItem);
    }

    public void closeResources() {
        try {
            // Closing the notifier unregisters its receiver and preference listener. Failures are
            // ignored so shutdown continues.
            notifier.close();
        } catch (Throwable ignored) {
        }
    }

    public boolean isQueueEmpty() {
        // The service combines this with player inactivity to decide when to stop.
        return queue.isEmpty() && downloadQueue.isEmpty();
    }

    /**
     * Cancels the id in both executors, then removes it from the local queue, the database and the
     * shared queue, and dispatches the next track. findItem matches the id against each track's
     * rank.
     */
    public void cancelItem(int id) {
        converter.cancelDownload(id);
        worker.cancelDownload(id);
        Track item = findItem(id);
        if (item != null) {
            queue.remove(item);
        }
        database.deleteLocalItem(id);
        downloadQueue.remove(id);
        startNextConversion();
    }
}
