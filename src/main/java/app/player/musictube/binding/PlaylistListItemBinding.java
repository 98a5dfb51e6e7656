/*
 * Holds typed references to the views of the playlist row layout and to the Playlist shown in it,
 * so list code can reach each view without looking it up by id. The static inflate methods build
 * an instance from R.layout.playlist_list_item through ViewDataBinding.inflateInternal. The
 * three-argument form passes the default binding component. Subclasses implement setItem, and
 * getItem returns the mItem field.
 */
package app.player.musictube.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.model.Playlist;
import crab.mp3.converter.R;

public abstract class PlaylistListItemBinding extends ViewDataBinding {

    public final TextView title;
    public final ImageView menuButton;
    public final CardView card;
    public final TextView subtitle;
    public final RelativeLayout container;
    public final ImageView thumbnail;
    /**
     * Stays null until a subclass stores a playlist here, so getItem can return null.
     */
    protected Playlist mItem;

    protected PlaylistListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title
        , AppCompatImageView icon
        , ImageView menuButton
        , CardView card
        , TextView subtitle
        , RelativeLayout container
        , ImageView thumbnail
    ) {
        // The superclass needs the component, root view and local field count before the final
        // view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.menuButton = menuButton;
        this.card = card;
        this.subtitle = subtitle;
        this.container = container;
        this.thumbnail = thumbnail;
    }
    public abstract void setItem(@Nullable Playlist Item);
    @Nullable
    public Playlist getItem() {
        return mItem;
    }
    @NonNull
    public static PlaylistListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so callers do not have to supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PlaylistListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated row is added to root. Root may be null, and then
        // the row is left unattached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.playlist_list_item, root, attachToRoot, bindingComponent);
    }
}
