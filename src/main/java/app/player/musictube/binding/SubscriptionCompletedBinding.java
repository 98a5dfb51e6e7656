/*
 * Base for the completed-subscription view. It passes the root and slot count on to
 * ViewDataBinding and holds the item for subclasses.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

/**
 * The view arguments are not stored. Subclasses keep only the item.
 */
public abstract class SubscriptionCompletedBinding extends ViewDataBinding {

    protected SubscriptionCompletedBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.ImageView playlistThumbImage,
            android.widget.TextView playlistSubscriptionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Set by the subclass's setItem, and read when binding and on click.
     */
    protected SubscriptionPresenter mItem;

    /**
     * The item may be null.
     */
    public abstract void setItem(@Nullable SubscriptionPresenter item);
}
