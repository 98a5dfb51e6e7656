/*
 * Binds a live Realm collection of videos to RecyclerView rows, each with a fixed-size 16:9
 * thumbnail, and tracks one selected row. Sizes are computed once in the constructor, and each new
 * view holder reads them. Each bind fills a fresh DisplayState from the video and starts a Glide
 * load, and recycling clears both. A row click passes the position and video to the listener and
 * then moves the selection; the menu icon passes the clicked view and the video.
 */
package app.player.musictube.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.binding.VideoListItemBinding;
import app.player.musictube.conversion.DisplayState;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.OnItemActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class PlayerVideoAdapter extends RealmRecyclerViewAdapter<Video, RecyclerView.ViewHolder> {

    private final Context context;
    private int itemWidth;
    private int itemHeight;
    private int cardHeight;
    /**
     * Starts at 0, so the first row is drawn as active until setSelectedPosition moves it.
     */
    private int selectedPosition;
    private OnItemActionListener listener;

    public PlayerVideoAdapter(Context videoContext, OrderedRealmCollection<Video> data) {
        // The second argument turns on auto-update, so the adapter refreshes when the Realm
        // collection changes.
        super(data, true);
        // Must run before any holder exists, because VideoViewHolder copies itemWidth and
        // itemHeight into each thumbnail's layout params.
        computeSizes(videoContext);
        context = videoContext;
    }

    private void computeSizes(Context context) {
        // 16:9 thumbnail sized to 30% of the screen width
        Point size = AppUtils.getScreenSize(context);
        itemWidth = (int) (0.3 * size.x);
        // Integer division happens before the multiply: a 1080 px screen gives itemWidth 324, then
        // 324 / 16 = 20, times 9 = 180.
        itemHeight = itemWidth / 16 * 9;
        // Adds 12 dp for the rest of the card; at density 3.0 that is 180 + 36 = 216.
        cardHeight = itemHeight + (int) (12.0 * AppUtils.getDensity());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new VideoViewHolder(VideoListItemBinding.inflate(inflater, viewGroup, false).getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Video observed = getItem(position);
        // A missing item leaves the holder showing whatever it was last bound to.
        if (observed == null) {
            return;
        }
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        // A new DisplayState on every bind keeps values from a previously bound video from
        // carrying over to this row.
        holder.binding.setItem(new DisplayState());
        holder.binding.getItem().setName(observed.getTitle());
        holder.binding.getItem().refreshName(observed.getThumbnail());
        holder.binding.getItem().setThumbnail(observed.getVideoId());
        holder.binding.getItem().setActive(position == selectedPosition);
        holder.binding.getItem().setDurationMs(position);
        holder.binding.getItem().setHidden(observed.isLive());
        holder.binding.getItem().setEnabled(observed.isSelected());
        // The image is loaded without Glide's memory cache.
        Glide.with(context).load(observed.getThumbnail()).apply(new RequestOptions().skipMemoryCache(true)).into(holder.binding.thumbnail);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            ((VideoViewHolder) holder).binding.setItem(null);
            try {
                Glide.with(context).clear(((VideoViewHolder) holder).binding.thumbnail);
            } catch (Exception ignored) {
            }
        }
        super.onViewRecycled(holder);
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing for the current position; otherwise both the old and new rows are rebound so
     * their active flag updates.
     */
    public void setSelectedPosition(int position) {
        if (position != this.selectedPosition) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(this.selectedPosition);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoListItemBinding binding;

        VideoViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.thumbnail.getLayoutParams().width = itemWidth;
            binding.thumbnail.getLayoutParams().height = itemHeight;
            binding.setItem(new DisplayState());

            view.setOnClickListener(this::onItemClick);
            binding.icon.setOnClickListener(this::onMenuClick);
        }

        private void onItemClick(View v) {
            try {
                if (listener != null && getItemCount() > getAdapterPosition()) {
                    int pos = getAdapterPosition();
                    // A click on the already selected row is ignored, and the listener hears of
                    // the new position before the selection moves.
                    if (selectedPosition != pos) {
                        listener.onItemAction(pos, getItem(pos));
                        setSelectedPosition(pos);
                        AppUtils.log("PlayerVideoAdapter", "Clicked!");
                    }
                }
            } catch (Exception e) {
                AppUtils.log("PlayerVideoAdapter", "Error" + e.getMessage());
            }
        }

        private void onMenuClick(View v) {
            try {
                if (listener != null && getItemCount() > getAdapterPosition()) {
                    listener.onItemClick(v, getItem(getAdapterPosition()));
                }
            } catch (Exception e) {
                AppUtils.log("PlayerVideoAdapter", "Error" + e.getMessage());
            }
        }
    }
}
