/*
 * Abstract data-binding base for an item layout with a container and a title. A subclass finds the
 * views and passes them in. It also reads the shared DisplayState item when it binds.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;

public abstract class BaseItemBinding extends ViewDataBinding {

    public final RelativeLayout container;
    public final TextView title;
    /**
     * Read by TextBackgroundItemBinding.executeBindings to fill the title; while it is null, the
     * title text is set to null.
     */
    protected DisplayState mItem;

    protected BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout container
        , RelativeLayout textBackgroundLayout
        , ImageView thumbnailIv
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.title = title;
    }
}
