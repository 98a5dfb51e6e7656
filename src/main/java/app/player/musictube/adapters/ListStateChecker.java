/*
 * Reports whether any of three placeholder adapters is unset or holds no items, along with a
 * pending-update flag. It is built with no activity.
 */
package app.player.musictube.adapters;

import app.player.musictube.adapter.PlaceholderPlaylistAdapter;
import app.player.musictube.adapter.PlaceholderVideoAdapter;

public class ListStateChecker extends BaseViewModel {

    private boolean pending;
    private PlaceholderVideoAdapter primaryAdapter;
    private PlaceholderVideoAdapter secondaryAdapter;
    private PlaceholderPlaylistAdapter playlistAdapter;

    public boolean isEmpty() {
        // One empty or unset adapter is enough: two adapters with items and one with zero still
        // count as empty.
        return primaryAdapter == null || secondaryAdapter == null || playlistAdapter == null
                || primaryAdapter.getItemCount() == 0 || secondaryAdapter.getItemCount() == 0 || playlistAdapter.getItemCount() == 0;
    }

    public boolean hasPendingUpdate() {
        return pending;
    }

    protected ListStateChecker() {
        super(null);
    }

}
