package app.player.musictube.utils.mediaservice.control.download.listener;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

/**
 * Callbacks for a download item joining or leaving the set.
 */
public interface ItemListener {

    void onItemAdded(DownloadItem mediaDownloadItem);

    void onItemRemoved(DownloadItem mediaDownloadItem);

}
