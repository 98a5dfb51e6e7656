package app.player.musictube.utils;

import android.view.View;

import app.player.musictube.model.Video;

/**
 * Callbacks from a video list row: a row picked, an action on a row at a position, and a click on
 * a row's menu anchor.
 */
public interface OnItemActionListener {

    void onItemSelected(Video video);

    void onItemAction(int position, Video video);

    void onItemClick(View anchorView, Video video);
}
