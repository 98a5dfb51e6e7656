/*
 * Caps a video list at its first three entries and inherits all other behaviour from
 * YoutubeVideoAdapter.
 */
package app.player.musictube.adapter;

import app.player.musictube.model.Video;
import app.player.musictube.view.MainActivity;

import io.realm.OrderedRealmCollection;

public class LimitedVideoAdapter extends YoutubeVideoAdapter {
    public LimitedVideoAdapter(MainActivity context, OrderedRealmCollection<Video> data) {
        super(context, data);
    }

    @Override
    public int getItemCount() {
        // Ten videos show 3; two videos show 2.
        return Math.min(super.getItemCount(), 3);
    }
}
