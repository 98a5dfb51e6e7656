/*
 * Handles taps and popup-menu choices on rows of a video list. A row action starts playback, and a
 * row click opens a popup whose entries lead to favourite toggling, playlist dialogs, sharing,
 * deletion or conversion. The constructor hands this object to the controller's listener, so the
 * list's item events arrive here. Playback goes through the activity's player controller and is
 * skipped when offline or when no controller exists. Favourites live in playlist 0, and each
 * video's selected flag mirrors whether it is there.
 */
package app.player.musictube.adapters;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.player.musictube.conversion.ListItemState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.OnItemActionListener;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.view.ChoosePlaylistDialog;
import app.player.musictube.view.CreatePlaylistDialog;

import crab.mp3.converter.R;

import io.realm.Realm;

import java.util.HashMap;

/**
 * Shared popup menu and click handling for video lists. Subclasses supply the menu resource and
 * refresh.
 */
public abstract class BaseVideoMenu extends BaseViewModel implements OnItemActionListener {

    /**
     * Replaced by each showPopupMenu call and null before the first row click, so subclasses can
     * edit it only after the base onItemClick has run.
     */
    protected PopupMenu popupMenu;
    protected ListItemState playbackController;
    private final int menuResId;

    BaseVideoMenu(Activity activity, ListItemState playbackController, int menuResId) {
        super(activity);
        this.playbackController = playbackController;
        this.menuResId = menuResId;
        // Registers this object as the OnItemActionListener, so onItemAction, onItemClick and
        // onItemSelected receive the list's events.
        playbackController.getListener().setListener(this);
    }

    private Playlist resolvePlaylist(int playlistId) {
        // -1 stands for the controller's current queue rather than a stored playlist
        if (playlistId == -1) {
            // The queue is rebuilt from the data the controller's listener currently holds, in the
            // default Realm.
            return Playlist.rebuildQueue(Realm.getDefaultInstance(), playbackController.getListener().getData());
        }
        return ServiceLocator.getMediaRepository().getPlaylist(playlistId);
    }

    /**
     * Always returns false, so the click is reported as not consumed even when handled. Items
     * that are no longer valid are ignored.
     */
    private boolean onMenuItemSelected(final Video video, MenuItem item) {
        if (!video.isValid()) {
            return false;
        }
        // Ids that match none of the branches below fall through with no action.
        int itemId = item.getItemId();
        if (itemId == R.id.add_to_playlist) {
            onAddToPlaylist(video);
        } else if (itemId == R.id.add_to_favourite) {
            onFavouriteClicked(video);
        } else if (itemId == R.id.video_menu_share) {
            onShare(video);
        } else if (itemId == R.id.delete) {
            onDelete(video);
        } else if (itemId == R.id.convert) {
            onConvert(video);
        }
        return false;
    }

    private void onFavouriteClicked(final Video video) {
        // The menu entry and a direct selection share one toggle path, so both store, remove and
        // report in the same way.
        onItemSelected(video);
    }

    private void onAddToPlaylist(final Video video) {
        // favorite is "false" here to tell this event apart from the favourites path, which
        // reports "true". With no playlists yet, the create dialog opens in place of the chooser,
        // so the video can still be placed somewhere.
        ServiceLocator.getMetricaService().reportEvent("playlistAdd", new HashMap<String, Object>() {{
            put("favorite", "false");
        }});

        (ServiceLocator.getMediaRepository().countPlaylists() == 0
                ? new CreatePlaylistDialog(activity, Realm.getDefaultInstance(), video)
                : new ChoosePlaylistDialog(activity, Realm.getDefaultInstance(), video)).show();
    }

    private void onShare(Video video) {
        // Only the bare video id is shared as text.
        AppUtils.shareText(video.getVideoId(), activity);
    }

    /**
     * Does nothing offline or without a player component. isPlaylistType chooses between playing by id alone
     * and playing inside the playlist resolved from the video's playlist id.
     */
    private void playInService(Video video, final boolean isConverting) {
        if (AppUtils.isNetworkConnected(activity)) {
            PlayerServiceComponent playerComponent = activity.getPlayerController();
            if (playerComponent != null) {
                // A playlist id of -1 resolves to the rebuilt current queue through
                // resolvePlaylist.
                if (activity.isPlaylistType(video.getPlaylistId())) {
                    playerComponent.playVideoById(video.getVideoId(), isConverting, video.getModeName());
                } else {
                    playerComponent.playPlaylistVideoById(resolvePlaylist(video.getPlaylistId()), video.getVideoId(), isConverting, video.getModeName());
                }
                playerComponent.setNormalStyle(true);
            }
        }
    }

    private void showPopupMenu(View v, Video item) {
        popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(menuResId, popupMenu.getMenu());
        // The same item id keeps its menu route, so the renamed entry still reaches
        // onFavouriteClicked, which toggles the video back out.
        if (item.isSelected()) {
            popupMenu.getMenu().findItem(R.id.add_to_favourite).setTitle(R.string.delete_from_favourite);
        }
        popupMenu.setOnMenuItemClickListener(item1 -> onMenuItemSelected(item, item1));
        popupMenu.show();
    }

    @Override
    public void onItemAction(int position, Video item) {
        // Cached rows go to playNow, and the rest go to playInService with conversion off.
        if (item.isCached()) {
            playNow(item);
        } else {
            playInService(item, false);
        }
    }

    @Override
    public void onItemSelected(Video item) {
        MediaRepository repository = ServiceLocator.getMediaRepository();
        // The toggle runs first, so isSelected below reads the new state: an unselected video
        // becomes selected and is added to playlist 0.
        Video.toggleSelection(item);
        if (item.isSelected()) {
            // playlist id 0 holds the favourites
            Playlist playlist = repository.getPlaylist(0);
            // With no favourites playlist, the flag still flips but nothing is stored or reported.
            if (playlist != null) {
                // A repository copy is stored, not the list's own instance.
                playlist.addVideo(repository.copyVideoItem(item));
                playlist.save(Realm.getDefaultInstance());
                ServiceLocator.getMetricaService().reportEvent("playlistAdd", new HashMap<String, Object>() {{
                    put("favorite", "true");
                }});
            }
        } else {
            Playlist.removeVideo(Realm.getDefaultInstance(), 0, item);
            ServiceLocator.getMetricaService().reportEvent("playlistRemove", new HashMap<String, Object>() {{
                put("favorite", "true");
            }});
        }
        // The row is refreshed only when the controller has no title and the video is still valid
        // after the write.
        if (playbackController.getTitle() == null && item.isValid()) {
            playbackController.getListener().refreshVideo(item.getVideoId());
        }
    }

    @Override
    public void onItemClick(View v, Video video) {
        showPopupMenu(v, video);
    }

    protected void onConvert(Video video) {
        // Conversion uses the same playback path with isConverting set to true.
        playInService(video, true);
    }

    public void onDelete(Video item) {
        // The video is removed from whichever playlist it belongs to, as given by its own playlist
        // id.
        Playlist.removeVideo(Realm.getDefaultInstance(), item.getPlaylistId(), item);
    }

    public abstract void refresh();

    public void onPause() {
        // The result of isWorkerIdle is discarded.
        isWorkerIdle();
    }

    public void onResume() {
    }

    protected void playNow(Video video) {
        // isCached is checked again, so a subclass calling this for an uncached video gets no
        // playback.
        if (AppUtils.isNetworkConnected(activity) && video.isCached()) {
            PlayerServiceComponent playerComponent = activity.getPlayerController();
            if (playerComponent != null) {
                playerComponent.playYouTubePlaylist(video.getVideoId(), 0);
                playerComponent.setNormalStyle(true);
            }
        }
    }
}
