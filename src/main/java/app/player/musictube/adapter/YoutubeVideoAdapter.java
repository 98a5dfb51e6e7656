/*
 * Shows videos from a live Realm collection as fixed-size cards about 40% of the screen wide at
 * 16:9. Each bind fills a fresh DisplayState from the Video and loads the thumbnail with Glide;
 * recycling clears both. For card, favourite and overflow taps, the holder finds its row by
 * matching the video id kept in the DisplayState against the data. It then calls onItemAction,
 * onItemSelected or onItemClick on the OnItemActionListener. refreshVideo lets callers redraw one
 * video by id.
 */
package app.player.musictube.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.binding.YoutubeVideoListItemBinding;
import app.player.musictube.conversion.DisplayState;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.OnItemActionListener;
import app.player.musictube.view.MainActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class YoutubeVideoAdapter extends RealmRecyclerViewAdapter<Video, RecyclerView.ViewHolder> {

    protected OnItemActionListener listener;
    private int itemWidth;
    private int itemHeight;
    /**
     * Shared by all holders; it blocks a nested card tap while a listener call is running.
     */
    private boolean clickEnabled = true;
    private final MainActivity activity;


    public YoutubeVideoAdapter(MainActivity activity, OrderedRealmCollection<Video> realmResults) {
        super(realmResults, true);
        // Must run before any holder is created, because VideoViewHolder sizes its root from these
        // fields. It takes the activity parameter because the field is not set yet.
        computeThumbSize(activity);
        this.activity = activity;
    }

    private void computeThumbSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Integer math: a width of 700 gives a card 280 wide, and 280/16 floors to 17, so the
        // height is 153 rather than 157.5. A width of 1080 gives 432 by 243.
        itemWidth = (int) (0.4 * width);
        itemHeight = (itemWidth / 16) * 9;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < getItemCount()) {
            Video video = getItem(position);
            if (video == null) return;
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // A new DisplayState on each bind keeps nothing from the video this holder showed
            // before.
            videoViewHolder.binding.setItem(new DisplayState());
            videoViewHolder.binding.getItem().setName(video.getTitle());
            videoViewHolder.binding.getItem().refreshName(video.getThumbnail());
            // The video id goes into the thumbnail field, and findPosition reads it back from
            // there, so the two must stay in step. The other setters receive the title, thumbnail
            // URL, selected flag, position, live flag, cached flag and timestamp as written.
            videoViewHolder.binding.getItem().setThumbnail(video.getVideoId());
            videoViewHolder.binding.getItem().setEnabled(video.isSelected());
            videoViewHolder.binding.getItem().setDurationMs(position);
            videoViewHolder.binding.getItem().setHidden(video.isLive());
            videoViewHolder.binding.getItem().setLoading(video.isCached());
            // The timestamp is cast to int, so values above Integer.MAX_VALUE wrap.
            videoViewHolder.binding.getItem().setProgress((int) video.getTimestamp());
            Glide.with(activity)
                    .load(video.getThumbnail())
                    .apply(new RequestOptions().skipMemoryCache(true))
                    .into(videoViewHolder.binding.thumbnailView);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VideoViewHolder(YoutubeVideoListItemBinding.inflate(inflater, parent, false).getRoot());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            ((VideoViewHolder) holder).binding.setItem(null);
            // Glide rejects a request tied to a destroyed activity, so the view is used as the
            // scope in that case. Any failure here is ignored so that the super call still runs.
            if(activity.isDestroyed()) {
                Glide.with(holder.itemView)
                        .clear(((VideoViewHolder) holder).binding.thumbnailView);
            } else {
                Glide.with(activity)
                        .clear(((VideoViewHolder) holder).binding.thumbnailView);
            }
        }catch (Exception ignored){}

        super.onViewRecycled(holder);
    }

    public void refreshVideo(String videoId) {
        if(getData() != null) {
            for (int i = 0; i < getItemCount(); i++) {
                Video video = getItem(i);
                // Skips deleted Realm objects, and only the first match is redrawn; videoId must
                // not be null.
                if (video != null && video.isValid() && videoId.equals(video.getVideoId())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        YoutubeVideoListItemBinding binding;

        VideoViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // The size is fixed once, when the holder is created, and is not reset on bind.
            binding.rootLayout.getLayoutParams().width = itemWidth;
            binding.rootLayout.getLayoutParams().height = itemHeight;

            itemView.setOnClickListener(this::onItemClick);
            binding.favouriteView.setOnClickListener(this::onFavouriteClick);
            binding.moreView.setOnClickListener(this::onOverflowClick);
        }

        /**
         * Scans the data in order and returns -1 when no id matches.
         */
        private int findPosition() {
            if (getData() != null) {
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).getVideoId().equals(binding.getItem().getThumbnail())) {
                        return i;
                    }
                }
            }
            return -1;
        }

        private void onItemClick(View v) {
            if (!clickEnabled) return;
            try {
                // Set and cleared within this one main-thread call; the finally restores it even
                // when the listener throws.
                clickEnabled = false;
                int position = findPosition();
                // A result of -1 passes this check; any exception from getItem or the listener is
                // caught and logged.
                if (listener != null && getItemCount() > position) {
                    listener.onItemAction(position, getItem(position));
                }
            } catch (Exception e) {
                AppUtils.log("YoutubeVideoAdapter", "Error" + e.getMessage());
            } finally {
                clickEnabled = true;
            }
        }

        /**
         * Favourite-star taps go to onItemSelected; findPosition is evaluated twice per tap.
         */
        private void onFavouriteClick(View v) {
            try {
                if (listener != null && getItemCount() > findPosition()) {
                    listener.onItemSelected(getItem(findPosition()));
                }
            } catch (Exception e) {
                AppUtils.log("YoutubeVideoAdapter", "Error" + e.getMessage());
            }
        }

        private void onOverflowClick(View v) {
            try {
                if (listener != null && getItemCount() > findPosition()) {
                    // The tapped overflow view is passed along with the item.
                    listener.onItemClick(v, getItem(findPosition()));
                }
            } catch (Exception e) {
                AppUtils.log("YoutubeVideoAdapter", "Error" + e.getMessage());
            }
        }

    }
}
