/*
 * Abstract binding base for a refreshable list layout that takes its header binding, progress
 * views, retry buttons, recycler views and swipe-refresh layout in its constructor. As fields it
 * keeps only the header binding and the progress bar, alongside a ListStateChecker slot for
 * subclasses.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.adapters.ListStateChecker;

public abstract class RefreshListBinding extends ViewDataBinding {


    @NonNull
    public final app.player.musictube.binding.VisibleTextBinding headerView;
    @NonNull
    public final android.widget.ProgressBar progressBar;

    /**
     * Callers must pass the views in this exact parameter order. Of these, only headerView and
     * progressBar are stored.
     */
    protected RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            app.player.musictube.binding.VisibleTextBinding headerView, androidx.recyclerview.widget.RecyclerView listView,
            TextView progressText,
            android.widget.RelativeLayout progressContainer, android.widget.Button retryButton,
            androidx.recyclerview.widget.RecyclerView recyclerView1, android.widget.Button retryButton1,
            androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.RelativeLayout progressContainer1,
            android.widget.ProgressBar progressBar,
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout searchSwipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.progressBar = progressBar;
    }

    /**
     * Nothing here assigns this field, so it stays null until a subclass sets it.
     */
    protected ListStateChecker mViewModel;
}
