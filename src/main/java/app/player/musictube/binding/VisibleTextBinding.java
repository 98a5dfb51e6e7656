/*
 * Declares the container view and two plain variables, a text and a visibility flag, that the
 * subclass writes into the layout through its setters.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class VisibleTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;
    // variables
    @Nullable
    protected String mText;
    /**
     * Defaults to false, so the first binding pass hides the container unless setVisible(true)
     * runs before it.
     */
    protected boolean mVisible;

    protected VisibleTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public abstract void setText(@Nullable String Text);

    public abstract void setVisible(boolean Visible);

}
