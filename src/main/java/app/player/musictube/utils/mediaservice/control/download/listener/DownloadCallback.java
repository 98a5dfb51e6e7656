/*
 * Receives the outcome of one download item's processing: completion or failure.
 */
package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

public interface DownloadCallback {
    void onCompleted(DownloadItem downloadItem);

    void onFailed(DownloadItem downloadItem);
}
