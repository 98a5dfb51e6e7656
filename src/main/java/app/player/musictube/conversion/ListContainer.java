/*
 * Pairs a RecyclerView with the ViewGroup that contains it under a string key, so callers can pass
 * and look up both as one value; all three are set at construction and have no setters.
 */
package app.player.musictube.conversion;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ListContainer {
    private final String key;
    private final RecyclerView recyclerView;
    private ViewGroup container;

    public ListContainer(RecyclerView recyclerView, ViewGroup container, int i, String key) {
        this.recyclerView = recyclerView;
        this.container = container;
        this.key = key;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getKey() {
        return key;
    }
}
