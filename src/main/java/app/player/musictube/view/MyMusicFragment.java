/*
 * Shows the music library: ordered playlists in one list and recent videos in a limited list, both
 * built from repository query results. onCreateView fetches the repository and analytics before
 * building the lists, so both setup helpers depend on that order. The bottom button and
 * openPlaylist show a PlaylistVideoFragment through MainActivity, passing the playlist id and
 * title as arguments. A per-playlist popup offers play-all and delete. Which items it shows
 * depends on the playlist's contents and id.
 */
package app.player.musictube.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.player.musictube.adapter.LimitedVideoAdapter;
import app.player.musictube.adapter.PlaylistAdapter;
import app.player.musictube.adapter.YoutubeVideoAdapter;
import app.player.musictube.binding.FragmentMyMusicBinding;
import app.player.musictube.conversion.ListItemState;
import app.player.musictube.adapters.PlaylistVideoMenu;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.WrapRecentLayoutManager;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

import crab.mp3.converter.R;

import io.realm.RealmResults;

import java.util.HashMap;

public class MyMusicFragment extends StateSavingFragment {
  private FragmentMyMusicBinding binding;
  private YoutubeVideoAdapter recentAdapter;
  private PlaylistAdapter playlistAdapter;
  private MediaRepository musicRepository;
  private MetricaService analytics;
  /**
   * Starts with no persisted state; setupRecentList sets the recent adapter as its listener before
   * the video menu is given this holder.
   */
  private final ListItemState adapterHolder = new ListItemState(null);

  /**
   * Fills playlistsRecycler with the ordered playlists; this fragment acts as the adapter's
   * listener.
   */
  private void setupPlaylists() {
    RealmResults<Playlist> playlists = musicRepository.getOrderedPlaylists();
    playlistAdapter = new PlaylistAdapter(getActivity(), playlists);
    playlistAdapter.setListener(this);
    binding.playlistsRecycler.setAdapter(playlistAdapter);
    binding.playlistsRecycler.setItemAnimator(new DefaultItemAnimator());
    binding.playlistsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  private void setupRecentList() {
    RealmResults<Video> videos = musicRepository.getRecentVideos();
    recentAdapter = new LimitedVideoAdapter((MainActivity) getActivity(), videos);

    adapterHolder.setListener(recentAdapter);
    // Passes 1, the same id openPlaylist receives for the recent list.
    new PlaylistVideoMenu(getActivity(), adapterHolder, 1);
    binding.recentRecycler.setAdapter(recentAdapter);
    binding.recentRecycler.setItemAnimator(new DefaultItemAnimator());
    binding.recentRecycler.setLayoutManager(new WrapRecentLayoutManager(getActivity()));
  }

  private void onRecentClick(View view) {
    // Double-brace initialisation builds a one-entry map as an anonymous HashMap subclass.
    analytics.reportEvent("recentlyWatched", new HashMap<String, Object>() {{
      put("more", "true");
    }});
    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.logMoreClick("Recently Watched");
    }
    // Id 1 opens the recent list; trackPlaylistView reports it as "Recently Watched".
    openPlaylist(1, getString(R.string.recent_title));
  }

  /**
   * Returns false in every branch, so the click is never reported as consumed. Any item other than
   * delete is handled as play-all. Nothing happens when no context is attached.
   */
  private boolean onPlaylistMenuItem(int playlistId, MenuItem item) {
    if (getContext() == null) {
      return false;
    }
    if (item.getItemId() == R.id.delete_playlist) {
      analytics.reportEvent("playlistRemove", new HashMap<String, Object>() {{
        put("favorite", "false");
      }});
      musicRepository.deletePlaylist(playlistId);
    } else {
      analytics.reportEvent("playlistPlayAll");
      MainActivity mainActivity = (MainActivity) getActivity();
      if (mainActivity != null) {
        // Playback only starts when the activity, its player controller and the playlist all
        // exist; a missing link in that chain skips it without notice.
        PlayerServiceComponent controller = mainActivity.getPlayerController();
        if (controller != null) {
          Playlist playlist = musicRepository.getPlaylist(playlistId);
          if (playlist != null) {
            // Plays from index 0 of the playlist with the source label "Custom".
            controller.playPlaylistItem(playlist, 0, false, "Custom");
          }
        }
      }
    }
    return false;
  }

  private void trackPlaylistView(int id) {
    String screenName;
    // Only id 1 counts as the recent list; every other id, including 0, is reported as a custom
    // playlist.
    if (id == 1) {
      screenName = "Recently Watched";
    } else {
      screenName = "Custom playlist";
    }
    ServiceLocator.getAnalyticsService().trackScreen(screenName);
  }

  public void openPlaylist(int id, String title) {
    Fragment fragment = new PlaylistVideoFragment();
    Bundle arguments = new Bundle();
    arguments.putInt("PLAYLIST_ID", id);
    arguments.putString("PLAYLIST_NAME", title);
    // VIDEO_LIST is always 6 here, whatever id is opened.
    arguments.putInt("VIDEO_LIST", 6);
    fragment.setArguments(arguments);

    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.showFragment(fragment, true, title);
    }
    // Runs even when no activity is attached and no fragment was shown.
    trackPlaylistView(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Both services must be set before setupPlaylists and setupRecentList, which read
    // musicRepository.
    musicRepository = ServiceLocator.getMediaRepository();
    analytics = ServiceLocator.getMetricaService();

    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_music, container, false);
    binding.bottomButton.setOnClickListener(view -> onRecentClick(view));

    setupPlaylists();
    setupRecentList();

    return binding.getRoot();
  }

  @Override
  protected void saveBaseState(Bundle outState) {

  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Builds a new popup on each call. An empty playlist loses the play item. An id with no playlist
   * keeps play, because the size check needs a non-null playlist. Delete is also removed for id 0,
   * so an empty playlist 0 shows neither item.
   */
  public void showPlaylistMenu(final View view, final int playlistId) {
    PopupMenu popupMenu = new PopupMenu(getActivity(), view);
    popupMenu.getMenuInflater().inflate(R.menu.menu_playlist_item, popupMenu.getMenu());

    Playlist playlist = musicRepository.getPlaylist(playlistId);

    if (playlist != null && playlist.getVideos().size() == 0) {
      popupMenu.getMenu().removeItem(R.id.play_playlist);
    }
    // the first playlist cannot be deleted
    if (playlistId == 0) {
      popupMenu.getMenu().removeItem(R.id.delete_playlist);
    }

    // Captures playlistId, so the click handler acts on the playlist the menu was opened for.
    popupMenu.setOnMenuItemClickListener(item -> onPlaylistMenuItem(playlistId, item));
    popupMenu.show();
  }

  @Override
  protected boolean hasExtraState() {
    // Returning true makes StateSavingFragment call saveExtraState on every save, which writes
    // nothing here.
    return true;
  }

  @Override
  protected void saveExtraState(Bundle outState) {

  }
}
