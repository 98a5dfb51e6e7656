/*
 * Abstract binding for a video list item with an icon, card, thumbnail and title. Callers get an
 * instance through the static inflate methods, which inflate player_video_list_item through the
 * data-binding library. The bound DisplayState is then supplied through the abstract setItem.
 */
package app.player.musictube.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;
import crab.mp3.converter.R;

public abstract class VideoListItemBinding extends ViewDataBinding {

    public final AppCompatImageView icon;
    public final CardView card;
    public final ImageView thumbnail;
    public final TextView title;
    protected DisplayState mItem;

    protected VideoListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView icon
        , CardView card
        , ImageView thumbnail
        , TextView title
        , TextView videoDurationInTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.card = card;
        this.thumbnail = thumbnail;
        this.title = title;
    }
    /**
     * Implemented by the generated subclass, which stores the item that getItem returns.
     */
    public abstract void setItem(@Nullable DisplayState Item);
    @Nullable
    public DisplayState getItem() {
        return mItem;
    }
    @NonNull
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default binding component, so callers without their own component can
        // inflate the layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The library builds the concrete binding for player_video_list_item, and the generic
        // return type lets it be returned as VideoListItemBinding without an explicit cast.
        return ViewDataBinding.inflateInternal(inflater, R.layout.player_video_list_item, root, attachToRoot, bindingComponent);
    }
}
