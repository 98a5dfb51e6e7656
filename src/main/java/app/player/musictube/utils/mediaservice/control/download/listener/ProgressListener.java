package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

/**
 * Reports per-item progress and the stop of a single item.
 */
public interface ProgressListener {

    void onStopped(DownloadItem downloadItem);

    void onProgress(DownloadItem downloadItem, int percent);

}
