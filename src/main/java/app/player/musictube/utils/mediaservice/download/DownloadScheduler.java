/*
 * Runs track downloads with at most three at a time, keeping the rest in a priority queue ordered
 * by how DownloadItem compares. Each started DownloadTask is stored by item id and reports back
 * through onFailed or onCompleted. Those callbacks remove the task and start the next queued item,
 * so the queue drains one slot at a time. The item listener is held weakly, so the scheduler does
 * not keep it alive, and callbacks are dropped once it is gone.
 */
package app.player.musictube.utils.mediaservice.download;

import android.content.Context;
import android.util.LongSparseArray;

import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.control.download.listener.DownloadCallback;
import app.player.musictube.utils.mediaservice.control.download.listener.ItemListener;
import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;
import app.player.musictube.utils.mediaservice.control.download.task.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.PriorityQueue;
import java.util.Queue;

public class DownloadScheduler implements DownloadCallback {

    private final Queue<DownloadItem> pending = new PriorityQueue<>();
    /**
     * Maps each item id to its running task. The cancel path and the put in startNextDownload lock
     * on this map.
     */
    private final LongSparseArray<DownloadTask> running = new LongSparseArray<>(3);
    private final WeakReference<ItemListener> listener;
    private final Context context;

    public DownloadScheduler(Context context, ItemListener listener) {
        this.listener = new WeakReference<>(listener);
        this.context = context;
    }

    // At most three downloads run at once; the rest wait in the queue
    private void startNextDownload() {
        // Starts at most one item per call. Adding an item, or any finish, fail or cancel, calls
        // here again, so with three running a fourth item waits until one slot frees.
        boolean isQueueFree = running.size() < 3;
        if (isQueueFree && !pending.isEmpty()) {
            DownloadItem item = pending.poll();
            if (item == null) {
                return;
            }
            DownloadTask task = new DownloadTask(context, item);
            synchronized (running) {
                running.put(item.getId(), task);
            }
            // The listener is set before start, so no callback from the task is missed.
            task.setListener(this);
            task.start();
        }
    }

    private void scheduleNext() {
        startNextDownload();
    }

    /**
     * Walks an array copy of the queue and returns the first matching item, or null when none
     * matches.
     */
    private DownloadItem findPending(long id) {
        final int size = pending.size();
        final DownloadItem[] items = new DownloadItem[size];
        pending.toArray(items);
        for (int i = 0; i < size; i++) {
            DownloadItem item = items[i];
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onFailed(DownloadItem item) {
        // Temporary files are deleted only for enabled items; enqueue disables its items, so their
        // path is kept.
        if (item.isEnabled()) {
            AppUtils.deleteFile(item.getPath());
        }

        ItemListener itemListener = listener.get();
        if (itemListener != null)
            itemListener.onItemFailed(item);

        running.remove(item.getId());
        scheduleNext();
    }

    @Override
    public void onCompleted(DownloadItem item) {
        AppUtils.log("DOWNLOAD_URL_BUGS", "onSuccess: " + new File(item.getFullFileName()).getPath());
        if (item.isEnabled()) {
            AppUtils.deleteFile(item.getPath());
        }

        ItemListener itemListener = listener.get();
        if (itemListener != null)
            itemListener.onItemCompleted(item);

        running.remove(item.getId());
        scheduleNext();
    }

    /**
     * Nothing is queued when no cache path exists. The item's path is replaced by the track's
     * album name, and the item is added to the shared download queue before it is scheduled.
     */
    public void enqueue(Context context, Track track) {
        String path = AppUtils.getCachePath(context);
        if (path == null) return;
        DownloadItem item = new DownloadItem(track, path, 0);
        item.setPath(track.getAlbumName());
        item.setEnabled(false);
        ServiceLocator.getDownloadQueue().add(item);

        addToQueue(item);
    }

    public void addToQueue(DownloadItem item) {
        pending.add(item);
        startNextDownload();
    }

    /**
     * A running task is cancelled, its file removed if the item is enabled, and its slot handed to
     * the next item. Otherwise the id is looked up in the pending queue. An unknown id does
     * nothing.
     */
    public void cancelDownload(int id) {
        synchronized (running) {
            DownloadTask task = running.get(id);
            if (task != null) {
                running.get(id).cancel();
                if (task.getItem().isEnabled()) {
                    AppUtils.deleteFile(task.getItem().getPath());
                }
                running.remove(id);
                scheduleNext();
            } else {
                DownloadItem item = findPending(id);
                if (item != null) {
                    if (item.isEnabled()) {
                        AppUtils.deleteFile(item.getPath());
                    }
                    pending.remove(item);
                }
            }
        }
    }

}
