/*
 * Abstract Realm adapter for Video rows that starts with no collection and autoUpdate off;
 * subclasses supply the row views.
 */
package app.player.musictube.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.model.Video;

import io.realm.RealmRecyclerViewAdapter;

public abstract class PlaceholderVideoAdapter extends RealmRecyclerViewAdapter<Video, RecyclerView.ViewHolder> {

    protected PlaceholderVideoAdapter() {
        super(null, false);
    }

}
