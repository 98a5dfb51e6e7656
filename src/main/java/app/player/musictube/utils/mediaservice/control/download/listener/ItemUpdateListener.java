package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

public interface ItemUpdateListener {

    /**
     * Called once an item's download is done; onItemFailed reports a failed download.
     */
    void onItemFinished(DownloadItem mediaDownloadItem);

    void onItemFailed(DownloadItem mediaDownloadItem, String message, int errorResId);

}
