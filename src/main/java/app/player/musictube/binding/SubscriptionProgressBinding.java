/*
 * Abstract ViewDataBinding base that stores the progress bar handed in by its subclass.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for an image-with-progress layout. Only the progress bar is exposed.
 */
public abstract class SubscriptionProgressBinding extends ViewDataBinding {

    public final ProgressBar progressBar;

    protected SubscriptionProgressBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView iconView
        , ProgressBar progressBar
    ) {
        // iconView is accepted but not stored.
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }
}
