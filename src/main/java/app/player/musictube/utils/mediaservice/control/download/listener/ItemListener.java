package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

/**
 * Callbacks for the end of an item's conversion, failed or completed.
 */
public interface ItemListener {

    void onItemFailed(DownloadItem mediaDownloadItem);

    void onItemCompleted(DownloadItem mediaDownloadItem);

}
