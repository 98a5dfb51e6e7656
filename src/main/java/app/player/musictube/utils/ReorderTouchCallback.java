/*
 * Adapts ItemTouchHelper callbacks to an ItemTouchListener. A horizontal swipe on a row reports
 * the row's adapter position to onItemDismiss, and a move reports the source and target adapter
 * positions to onItemMove.
 */
package app.player.musictube.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.adapter.ItemTouchListener;

public class ReorderTouchCallback extends ItemTouchHelper.Callback{

    private final ItemTouchListener adapter;

    public ReorderTouchCallback(ItemTouchListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions are declared; only START and END swipes are allowed.
        final int dragFlag = 0;
        int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was accepted.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
