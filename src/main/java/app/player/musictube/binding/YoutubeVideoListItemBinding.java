/*
 * Binds the video row layout, keeping typed references to its title, thumbnail, duration, views,
 * date, favourite and overflow views, along with the DisplayState the row shows. An instance comes
 * from inflate, which loads R.layout.youtube_video_list_item through
 * ViewDataBinding.inflateInternal. The shorter inflate supplies DataBindingUtil's default
 * component. Subclasses implement setItem; getItem returns the stored mItem.
 */
package app.player.musictube.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;

import crab.mp3.converter.R;

public abstract class YoutubeVideoListItemBinding extends ViewDataBinding {
    /**
     * Stays null until a subclass assigns it in setItem, so getItem may return null.
     */
    protected DisplayState mItem;
    public final TextView dateView;
    public final TextView durationView;
    public final ImageView thumbnailView;
    public final ImageView moreView;
    public final RelativeLayout rootLayout;
    public final ImageView favouriteView;
    public final FrameLayout thumbnailContainer;

    public final TextView titleView;
    public final TextView viewsView;

    protected YoutubeVideoListItemBinding(Object obj, View view, int localFieldCount, TextView titleView, ImageView favouriteView, TextView durationView, ImageView durationBg, ImageView moreView, FrameLayout thumbnailContainer, RelativeLayout rootLayout, ImageView thumbnailView, TextView viewsView, TextView durationPanel, TextView dateView) {
        // The superclass must be built with the root view and field count first; the view
        // parameters are then copied to the final fields.
        super(obj, view, localFieldCount);
        this.titleView = titleView;
        this.favouriteView = favouriteView;
        this.durationView = durationView;
        this.moreView = moreView;
        this.thumbnailContainer = thumbnailContainer;
        this.rootLayout = rootLayout;
        this.thumbnailView = thumbnailView;
        this.viewsView = viewsView;
        this.dateView = dateView;
    }

    public static YoutubeVideoListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToParent) {
        // Delegates to the four-argument form with the default component, so callers do not pass
        // one.
        return inflate(layoutInflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YoutubeVideoListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup root, boolean attachToParent, Object component) {
        // When attachToParent is true, the inflated row is added to root.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.youtube_video_list_item, root, attachToParent, component);
    }

    /**
     * Implementations receive the DisplayState to show in this row; getItem reads it back through
     * mItem.
     */
    public abstract void setItem(DisplayState item);

    public DisplayState getItem() {
        return this.mItem;
    }
}
