/*
 * Declares the playlist chooser's views as public final fields, each set once from the subclass's
 * mapped bindings.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for a layout with three buttons, a content area and a list. Subclasses pass the
 * views in constructor order.
 */
public abstract class ChoosePlaylistDilogBinding extends ViewDataBinding {

    public final Button leftButton;
    public final Button centerButton;
    public final Button rightButton;
    public final ConstraintLayout contentLayout;
    public final RecyclerView listView;

    /**
     * menuLayout and labelView are accepted but kept in no field, so this class exposes only five
     * views. localFieldCount is the number of observables a subclass may register.
     */
    protected ChoosePlaylistDilogBinding(Object bindingComponent, View root, int localFieldCount
        , Button leftButton
        , Button centerButton
        , Button rightButton
        , RelativeLayout menuLayout
        , ConstraintLayout contentLayout
        , TextView labelView
        , RecyclerView listView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.leftButton = leftButton;
        this.centerButton = centerButton;
        this.rightButton = rightButton;
        this.contentLayout = contentLayout;
        this.listView = listView;
    }
}
