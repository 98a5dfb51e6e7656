/*
 * Holds the title text view and the observable info model shared by title item bindings;
 * subclasses supply the root, views and observed-field count through the constructor.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseTitleItemBinding extends ViewDataBinding {
    // views
    public final android.widget.TextView titleText;
    // variables
    protected app.player.musictube.conversion.ObservableInfo mViewModel;

    protected BaseTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , android.widget.ImageView thumbnailIv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }
}
