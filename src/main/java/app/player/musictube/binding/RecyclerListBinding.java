/*
 * Abstract base for layouts with a title text and a RecyclerView, bound to a
 * DownloadItemViewModel. Subclasses decide how setViewModel reacts, as ListWithHeaderBinding does
 * by toggling visibility.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.adapters.DownloadItemViewModel;

public abstract class RecyclerListBinding extends ViewDataBinding {


    @NonNull
    public final TextView titleText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText,
            androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    /**
     * Subclasses write this field in setViewModel and read it when binding. It stays null until a
     * model is set.
     */
    protected DownloadItemViewModel mViewModel;

    /**
     * Implementations are expected to accept null and then show the non-empty layout state.
     */
    public abstract void setViewModel(@Nullable DownloadItemViewModel vm);
}
