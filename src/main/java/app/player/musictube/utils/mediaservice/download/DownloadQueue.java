package app.player.musictube.utils.mediaservice.download;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

/**
 * The items being downloaded, by id, for the progress the downloads list polls.
 */
public interface DownloadQueue {

    void add(DownloadItem item);

    void remove(DownloadItem item);

    /**
     * The progress percent of the item with that id, -1 when there is none.
     */
    int getProgress(int id);

    /**
     * Drops the item with that id.
     */
    void remove(int id);

    boolean contains(int id);

    boolean isEmpty();
}
