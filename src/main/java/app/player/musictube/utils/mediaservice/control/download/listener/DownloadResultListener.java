package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

/**
 * Reports the end of a single item's download, finished or failed with a string resource id.
 */
public interface DownloadResultListener {

    void onDownloadFinished(DownloadItem downloadItem);

    void onDownloadFailed(DownloadItem downloadItem, int errorResId);

}
