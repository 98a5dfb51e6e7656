package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

public interface ItemUpdateListener {

    /**
     * Called once an item's download is done; onItemChanged carries intermediate states.
     */
    void onItemFinished(DownloadItem mediaDownloadItem);

    void onItemChanged(DownloadItem mediaDownloadItem, String status, int code);

}
