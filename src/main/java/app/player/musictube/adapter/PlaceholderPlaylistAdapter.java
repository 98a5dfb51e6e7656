/*
 * Abstract Realm adapter for Playlist rows that starts with no collection and autoUpdate off;
 * subclasses supply the row views.
 */
package app.player.musictube.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.conversion.Playlist;

import io.realm.RealmRecyclerViewAdapter;

public abstract class PlaceholderPlaylistAdapter extends RealmRecyclerViewAdapter<Playlist, RecyclerView.ViewHolder> {

    protected PlaceholderPlaylistAdapter() {
        super(null, false);
    }

}
