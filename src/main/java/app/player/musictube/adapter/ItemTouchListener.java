package app.player.musictube.adapter;

/**
 * Use to attach drag and drop events
 */

public interface ItemTouchListener {
    /**
     * DownloadAdapter ignores positions outside 0 to count-1.
     */
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
