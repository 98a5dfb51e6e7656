/*
 * Holds typed references to a list screen's views (a container, two progress bars, a
 * pull-to-refresh layout and a recycler list) along with the ListItemState bound to them. Nothing
 * here assigns mViewModel, so setting it is left to a subclass's setViewModel.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.musictube.conversion.ListItemState;

public abstract class ListLayoutBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final ProgressBar progressBar;
    public final ProgressBar loadingBar;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    /**
     * Stays null until a subclass assigns it, and getViewModel returns it unchanged.
     */
    protected ListItemState mViewModel;

    protected ListLayoutBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout container
        , ProgressBar progressBar
        , ProgressBar loadingBar
        , SwipeRefreshLayout refreshLayout
        , RecyclerView recyclerView
    ) {
        // Passes the root view and the count of observed local fields to ViewDataBinding before
        // the view references are stored.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.progressBar = progressBar;
        this.loadingBar = loadingBar;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Abstract, so each concrete binding decides how the state is stored and applied to the views.
     */
    public abstract void setViewModel(ListItemState viewModel);

    public ListItemState getViewModel() {
        return mViewModel;
    }
}
