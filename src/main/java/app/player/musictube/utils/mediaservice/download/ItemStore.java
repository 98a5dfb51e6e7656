/*
 * Keeps download items in a SparseArray keyed by each item's id, so adding an item whose id is
 * already present replaces the older one.
 */
package app.player.musictube.utils.mediaservice.download;

import android.util.SparseArray;

import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

public class ItemStore implements DownloadQueue {

    private final SparseArray<DownloadItem> items;

    public ItemStore() {
        this.items = new SparseArray<>();
    }

    @Override
    public void add(DownloadItem item) {
        items.put(item.getId(), item);
    }

    @Override
    public void remove(DownloadItem item) {
        items.remove(item.getId());
    }

    @Override
    public int getProgress(int id) {
        DownloadItem item = items.get(id);
        // Returns -1 for an unknown id; for a known id, each call also advances the item's tick
        // counter through nextPercent.
        return item == null ? -1 : item.nextPercent();
    }

    @Override
    public void remove(int id) {
        items.remove(id);
    }

    @Override
    public boolean contains(int id) {
        return items.get(id) != null;
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

}
