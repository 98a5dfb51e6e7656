/*
 * Shows the videos of one playlist, chosen by PLAYLIST_ID and titled by PLAYLIST_NAME from the
 * arguments, on top of BaseVideoListFragment. Items come from the repository filtered by the
 * inherited list type and the playlist id. Playlist id 1 sets the last query flag and gets its own
 * title string. Pull-to-refresh is turned off and no scroll listener is attached. The toolbar
 * title is set to the playlist name on each resume and when onComplete is called, and onCreate
 * turns on the host's back button.
 */
package app.player.musictube.view;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.adapters.BaseVideoMenu;
import app.player.musictube.adapters.PlaylistVideoMenu;
import app.player.musictube.conversion.ListItemState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Video;
import app.player.musictube.utils.OnCompleteListener;
import app.player.musictube.utils.di.ServiceLocator;

import io.realm.OrderedRealmCollection;

public class PlaylistVideoFragment extends BaseVideoListFragment implements OnCompleteListener {

    private String playlistName;
    /**
     * Defaults to 0 when there are no arguments; id 1 changes both the query flag and getTitle.
     */
    private int playlistId;

    @Override
    public void onComplete() {
        MainActivity activity = (MainActivity) getActivity();
        if (playlistName != null && (activity != null && activity.getToolbar() != null)) {
            activity.getToolbar().setTitle(playlistName);
        }
    }

    @Override
    protected int findTypeByTitle(String title) {
        // Every title maps to 6, so the base class restores a saved scroll position only when
        // listType is 6.
        return 6;
    }

    @Override
    protected boolean hasExtraState() {
        return true;
    }

    @Override
    protected void saveBaseState(Bundle outState) {
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        super.saveExtraState(outState);
    }

    @Override
    protected OrderedRealmCollection<Video> getItems() {
        MediaRepository repo = ServiceLocator.getMediaRepository();
        // The last argument is true only for playlist id 1.
        return repo.getVideosByModeAndPlaylist(listType, playlistId, true, playlistId == 1);
    }

    @Override
    protected String getTitle() {
        return (playlistId == 1) ? "Recently Watched" : "Custom playlist";
    }

    @Override
    protected ListItemState createViewModel(Bundle savedInstanceState) {
        return new ListItemState(null);
    }

    @Override
    protected BaseVideoMenu createVideoMenu() {
        // Reads the view model from the binding, which the base onCreateView sets before calling
        // this.
        return new PlaylistVideoMenu(getActivity(), binding.getViewModel(), playlistId);
    }

    @Override
    protected void setListTypeOnBinding(ListItemState viewModel) {
        super.setListTypeOnBinding(viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first and sets listType from the VIDEO_LIST argument.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing name becomes an empty string, which onResume treats as no title to set.
            playlistName = getArguments().getString("PLAYLIST_NAME", "");
            playlistId = args.getInt("PLAYLIST_ID");
        }
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null) {
            activity.setBackButtonEnabled(true);
        }
    }

    @Override
    protected RecyclerView.OnScrollListener createScrollListener() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty name leaves whatever toolbar title is already shown.
        if (!playlistName.isEmpty()) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.getToolbar().setTitle(playlistName);
            }
        }
    }

    @Override
    protected void restoreScrollPosition(Bundle savedInstanceState) {
        super.restoreScrollPosition(savedInstanceState);
    }

    @Override
    protected void setRefreshEnabled() {
        // Both are switched off, so the base onCreateView registers no refresh listener.
        binding.refreshLayout.setEnabled(false);
        binding.refreshLayout.setRefreshing(false);
    }
}
