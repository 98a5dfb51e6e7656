/*
 * LinearLayoutManager that catches an IndexOutOfBoundsException thrown during a layout pass. It
 * logs the exception instead of letting it crash the app, and the failed pass is simply abandoned.
 */
package app.player.musictube.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapRecentLayoutManager extends LinearLayoutManager {
	public WrapRecentLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			AppUtils.log("WrapRecentLayoutManager", "IndexOutOfBoundsException in RecyclerView happens");
		}
	}
}
