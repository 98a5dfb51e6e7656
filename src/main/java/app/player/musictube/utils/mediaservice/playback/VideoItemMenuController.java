/*
 * Registers itself as the item listener of both the queue adapter and the suggestion adapter. It
 * turns item taps into playback and item menu buttons into a popup with actions for playlists,
 * favourites, sharing and deleting. A tapped video of mode 9, the mode PlayerViewModel stores
 * related videos under, is played as a video object; any other video is played by its position.
 * Playlist changes go through the repository and Realm's default instance. The menuOpen flag is
 * set when a popup opens and is exposed through a getter and setter.
 */
package app.player.musictube.utils.mediaservice.playback;

import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.player.musictube.adapter.PlayerVideoAdapter;
import app.player.musictube.conversion.PlayerState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.error.AppException;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.OnItemActionListener;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.view.ChoosePlaylistDialog;
import app.player.musictube.view.CreatePlaylistDialog;

import crab.mp3.converter.R;

import io.realm.Realm;

import java.util.HashMap;

public class VideoItemMenuController implements OnItemActionListener {
    private final ForegroundMediaService service;
    private final PlayerState player;
    private final MetricaService analytics;
    private final MediaRepository repository;
    private final AnalyticsService logger;
    private boolean menuOpen;

    public VideoItemMenuController(ForegroundMediaService service, PlayerState player,
                                   PlayerVideoAdapter queueAdapter, PlayerVideoAdapter suggestionAdapter) {
        this.service = service;
        this.player = player;
        queueAdapter.setListener(this);
        suggestionAdapter.setListener(this);
        analytics = ServiceLocator.getMetricaService();
        repository = ServiceLocator.getMediaRepository();
        logger = ServiceLocator.getAnalyticsService();
    }

    @Override
    public void onItemSelected(Video selection) {
    }

    @Override
    public void onItemAction(int position, Video video) {
        // Mode 9 items come from the related list rather than the queue, so they are played as
        // video objects instead of by position.
        if (video.getMode() != 9) {
            service.getPlayback().playAt(position);
        } else {
            service.getPlayback().playVideo(video);
        }

        // The refresh icon and the pager's swipe refresh are enabled only while the queue is the
        // related list.
        service.getPlayback().setTabRefreshIcon(player.getQueueManager().isRelated());
        service.getPlayback().getController().getPagerAdapter().getSwipeRefresh()
                .setEnabled(player.getQueueManager().isRelated());
    }

    public boolean getMenuOpen() {
        return menuOpen;
    }

    @Override
    public void onItemClick(View anchorView, Video video) {
        showPopupMenu(anchorView, video);
    }

    public void setMenuOpen(boolean menuOpen) {
        this.menuOpen = menuOpen;
    }

    /**
     * Reports a non-favourite add. With no playlists yet, the create dialog opens; otherwise the
     * user chooses an existing playlist.
     */
    private void addToPlaylist(Video video) {
        analytics.reportEvent("playlistAdd",
                new HashMap<String, Object>() {
                    {
                        put("favorite", "false");
                    }
                }
        );
        // The overlay window type switches at Android O, so the dialog gets a different value from
        // API 26 on.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        (repository.countPlaylists() == 0 ?
                new CreatePlaylistDialog(service, Realm.getDefaultInstance(), video, windowType) :
                new ChoosePlaylistDialog(service, Realm.getDefaultInstance(), video, windowType)).show();
    }

    /**
     * Removes the video from the playlist whose ID the video itself records.
     */
    private void removeFromPlaylist(Video video) {
        analytics.reportEvent("playlistRemove",
                new HashMap<String, Object>() {
                    {
                        put("favorite", "false");
                    }
                }
        );
        Playlist.removeVideo(Realm.getDefaultInstance(), video.getPlaylistId(), video);
    }

    /**
     * The favourite entry reads as delete when the video is already stored. The convert entry is
     * always removed. Delete is removed when there is a current item with a video list and its
     * index is below 10 or the list is empty. Example: index 3 with 5 videos loses delete; index
     * 12 with 5 videos keeps it.
     */
    private void configureMenu(PopupMenu menu, boolean isInPlaylist) {
        if (isInPlaylist) {
            MenuItem toggleFavourite = menu.getMenu().findItem(R.id.add_to_favourite);
            toggleFavourite.setTitle(R.string.delete_from_favourite);
        }

        menu.getMenu().removeItem(R.id.convert);

        if (player.getCurrentItem() == null || player.getCurrentItem().getVideos() == null ||
                (player.getCurrentItem().getIndex() >= 10 &&
                        player.getCurrentItem().getVideos().size() != 0)) {
            return;
        }

        menu.getMenu().removeItem(R.id.delete);
    }

    /**
     * Returns false in every case. An invalid video or one without an ID is ignored. Sharing also
     * switches playback to the minimized style.
     */
    private boolean onMenuItemSelected(Video video, MenuItem item) {
        if (!video.isValid() || video.getVideoId() == null) {
            return false;
        }

        final int itemId = item.getItemId();
        if (itemId == R.id.add_to_playlist) {
            addToPlaylist(video);
        } else if (itemId == R.id.add_to_favourite) {
            toggleFavourite(video);
        } else if (itemId == R.id.video_menu_share) {
            AppUtils.shareText(video.getVideoId(), service);
            service.getPlayback().setMinimizedStyle();
        } else if (itemId == R.id.delete) {
            removeFromPlaylist(video);
        }

        return false;
    }

    /**
     * The selection is flipped first and the new value picks the branch. When now selected, a
     * managed video is first copied by the repository and then added to playlist 0 and saved; if
     * playlist 0 is missing, only the event is sent. When now unselected, the video is removed
     * from playlist 0.
     */
    private void toggleFavourite(Video video) {
        Video.toggleSelection(video);
        if (video.isSelected()) {
            analytics.reportEvent("playlistAdd",
                    new HashMap<String, Object>() {
                        {
                            put("favorite", "true");
                        }
                    }
            );
            Playlist list = repository.getPlaylist(0);
            if (list == null) {
                return;
            }
            if (video.isManaged()) {
                video = repository.copyVideoItem(video);
            }
            list.addVideo(video);
            list.save(Realm.getDefaultInstance());
        } else {
            Playlist.removeVideo(Realm.getDefaultInstance(), 0, video);
            analytics.reportEvent("playlistRemove",
                    new HashMap<String, Object>() {
                        {
                            put("favorite", "true");
                        }
                    }
            );
        }
    }

    /**
     * Invalid videos show nothing. A video without an ID records crash keys and an exception, then
     * shows a toast. Otherwise the menu is marked open and the popup is built with entries
     * adjusted by whether the video is already stored.
     */
    private void showPopupMenu(View anchorView, Video video) {
        if (!video.isValid()) {
            return;
        }

        if (video.getVideoId() == null) {
            logger.setCrashKey("title", video.getTitle() + "");
            logger.setCrashKey("duration", video.getPosition() + "");
            logger.setCrashKey("videoId", video.getVideoId() + "");
            logger.setCrashKey("isProxy", video.isManaged() + "");
            logger.setCrashKey("isLive", video.isLive() + "");
            AppException proxyWrapper = new AppException("showPopupMenu: videoId = null");
            logger.recordException(proxyWrapper);

            Toast.makeText(service, R.string.something_went_wrong,
                    Toast.LENGTH_LONG).show();
            return;
        }

        setMenuOpen(true);
        PopupMenu menu = new PopupMenu(service, anchorView);
        menu.getMenuInflater().inflate(R.menu.menu_video_item, menu.getMenu());

        boolean isInPlaylist = repository.isVideoInQueue(video.getVideoId());
        configureMenu(menu, isInPlaylist);
        menu.setOnMenuItemClickListener(item -> onMenuItemSelected(video, item));
        menu.show();
    }
}
