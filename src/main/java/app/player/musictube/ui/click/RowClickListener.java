/*
 * Click listener bound to one row position: each click forwards that fixed position and the
 * clicked view to a RowClickHandler.
 */
package app.player.musictube.ui.click;

import android.view.View;

public final class RowClickListener
        implements View.OnClickListener {
    final RowClickHandler handler;
    final int position;

    public RowClickListener(RowClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        handler.onRowClick(position, v);
    }

    public interface RowClickHandler  {
        void onRowClick(int position, View v);
    }
}
