/*
 * Shows a live Realm collection of playlists as fixed-size 16:9 cards that are 40% of the screen
 * width. Each bind attaches the playlist to the row's binding. It collapses the card of an empty
 * playlist with index 0 and otherwise loads the playlist thumbnail with Glide. Clicks on a card or
 * its menu button read the bound playlist and pass its index, plus its name for the card, to the
 * MyMusicFragment set through setListener.
 */
package app.player.musictube.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.binding.PlaylistListItemBinding;
import app.player.musictube.model.Playlist;
import app.player.musictube.view.MainActivity;
import app.player.musictube.view.MyMusicFragment;

import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class PlaylistAdapter extends RealmRecyclerViewAdapter<Playlist, RecyclerView.ViewHolder> {

    private MainActivity activity;
    private int itemWidth;
    private int itemHeight;
    private MyMusicFragment listener;

    public PlaylistAdapter(Activity context, OrderedRealmCollection<Playlist> data) {
        super(data, true);
        computeSizes(context);
        // The context must be a MainActivity; any other Activity makes this cast throw.
        this.activity = (MainActivity) context;
    }

    private void computeSizes(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 16:9 item sized to 40% of the screen width
        itemWidth = (int) (0.4 * metrics.widthPixels);
        // A 1080 px wide screen gives itemWidth 432, and 432 / 16 * 9 = 243 in integer arithmetic.
        itemHeight = itemWidth / 16 * 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new PlaylistViewHolder(PlaylistListItemBinding.inflate(inflater, viewGroup, false).getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Playlist observed = getItem(position);
        PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
        playlistHolder.binding.setItem(observed);
        // Index 0 with zero videos is collapsed: GONE plus height 0, so it takes no space in the
        // list.
        if (observed.getIndex() == 0 && observed.getVideoCount() == 0) {
            playlistHolder.binding.card.setVisibility(View.GONE);
            playlistHolder.binding.card.getLayoutParams().height = 0;
        } else {
            playlistHolder.binding.card.setVisibility(View.VISIBLE);
            playlistHolder.binding.card.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // getThumbnail gives the first non-empty video thumbnail, or an empty string when
            // there is none.
            Glide.with(activity).load(observed.getThumbnail()).into(playlistHolder.binding.thumbnail);
        }
    }

    public void setListener(MyMusicFragment listener) {
        this.listener = listener;
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder {
        PlaylistListItemBinding binding;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            binding = (PlaylistListItemBinding) DataBindingUtil.bind(itemView);
            binding.container.getLayoutParams().width = itemWidth;
            binding.container.getLayoutParams().height = itemHeight;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the playlist bound at click time, so the row reports its current item
                    // rather than the one it was created with.
                    listener.openPlaylist(binding.getItem().getIndex(), binding.getItem().getName());
                }
            });

            binding.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showPlaylistMenu(v, binding.getItem().getIndex());
                }
            });
        }
    }
}
