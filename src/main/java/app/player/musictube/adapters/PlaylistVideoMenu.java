/*
 * Narrows the shared video menu to one stored playlist, using the menu_video_item resource. For
 * the recently watched list (id 1), a row action plays from a queue rebuilt from the database
 * rather than from the base path. For favourites (id 0), the delete entry is taken out of each
 * popup after the base class builds it. The refresh, onPause and onResume overrides add no
 * behaviour of their own.
 */
package app.player.musictube.adapters;

import android.app.Activity;
import android.view.View;

import app.player.musictube.conversion.ListItemState;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

import crab.mp3.converter.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;

public class PlaylistVideoMenu extends BaseVideoMenu {

    protected int playlistId;

    public PlaylistVideoMenu(Activity activity, ListItemState playbackController, int playlistId) {
        super(activity, playbackController, R.menu.menu_video_item);
        this.playlistId = playlistId;
    }

    @Override
    public void refresh() {

    }

    /**
     * Recently watched items play from a queue rebuilt from all videos of playlist 1, queried by
     * "addedDate" with Sort.DESCENDING. Other lists use the base behaviour.
     */
    @Override
    public void onItemAction(int position, Video item) {
        // playlist id 1 holds the recently watched videos
        if (playlistId == 1) {
            // The event is reported before the player check, so it is sent even when nothing
            // plays.
            ServiceLocator.getMetricaService().reportEvent("recentlyWatched", new HashMap<String, Object>() {{
                put("more", "false");
            }});
            PlayerServiceComponent playerComponent = activity.getPlayerController();
            if (playerComponent != null) {
                // A Realm instance is opened just for this query and closed once the queue has
                // been handed to the player.
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<Video> query = realm.where(Video.class);
                query.equalTo("playlistId", playlistId);
                query.sort("addedDate", Sort.DESCENDING);
                RealmResults<Video> result = query.findAll();
                // Playback starts at the tapped item's id, with conversion off and the mode name
                // "Recent".
                playerComponent.playPlaylistVideoById(Playlist.rebuildQueue(realm, result), item.getVideoId(), false, "Recent");
                realm.close();
            }
        } else {
            super.onItemAction(position, item);
        }
    }

    @Override
    public void onItemClick(View v, Video video) {
        // The super call must run first because it creates and shows popupMenu. Editing before it
        // would touch the previous menu, or a null one on the first click.
        super.onItemClick(v, video);
        // playlist id 0 holds the favourites
        if (playlistId == 0) {
            // Removing the entry from the shown menu hides delete for favourites, which are
            // instead removed through the favourite toggle.
            popupMenu.getMenu().removeItem(R.id.delete);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
