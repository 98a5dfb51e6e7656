/*
 * Launches the app to MainActivity and tests favourites, user playlists, the choose-playlist
 * dialog and the recent list by clicking real views, then checks the outcome in MediaRepository.
 * start() deletes every playlist that getPlaylists() returns, so each test starts with none of its
 * own. The click helpers (searchRow, star, menu, open, myMusic) each end with host.idle(), so
 * queued main-thread work has run before the next assertion. list() gives a RecyclerView a size
 * and layout so that findViewHolderForAdapterPosition returns rows. playlistCard() and current()
 * find the My music card and the top screen of the visible tab.
 */
package app.player.musictube.playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.adapter.RadioChoiceAdapter;
import app.player.musictube.binding.DialogPlaylistListItemBinding;
import app.player.musictube.binding.PlaylistListItemBinding;
import app.player.musictube.binding.YoutubeVideoListItemBinding;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.view.BackStackFragment;
import app.player.musictube.view.ChoosePlaylistDialog;
import app.player.musictube.view.CreatePlaylistDialog;
import app.player.musictube.view.MainActivity;
import app.player.musictube.view.MyMusicFragment;
import app.player.musictube.view.PlaylistVideoFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import crab.mp3.converter.R;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AppHost;
import standin.StandInRunner;

/** Favourites, playlists, My music and the recent list, from the app's start. */
@RunWith(StandInRunner.class)
public class PlaylistJobsTest {
    private AppHost host;
    private MainActivity activity;
    private MediaRepository repository;

    @Before
    public void start() {
        // The true argument is used by every test here; StartJobTest's AppHost(false) stops at the
        // overlay-permission dialog instead of reaching the main screen.
        host = new AppHost(true);
        host.splash(null);
        // Waits, within a bound of 20000, for the splash screen to hand over to MainActivity.
        activity = host.<MainActivity>next(20000).get();
        repository = ServiceLocator.getMediaRepository();
        // each test makes its own playlists
        List<Integer> made = new ArrayList<>();
        for (Playlist playlist : repository.getPlaylists()) {
            made.add(playlist.getIndex());
        }
        for (int index : made) {
            repository.deletePlaylist(index);
        }
    }

    @Test
    public void theStarTogglesTheFavouriteAndMyMusicOpensTheFavourites() {
        // A star on a search row adds the video to playlist 0, the favourites.
        star(searchRow("plStar01"));
        assertTrue(repository.containsVideo(0, "plStar01"));
        // the favourites can't be deleted; their screen lists the video, whose star removes it
        PlaylistListItemBinding favouritesCard = playlistCard(0);
        favouritesCard.menuButton.performClick();
        // A null item means the favourites popup has no delete entry at all, rather than a
        // disabled one.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete_playlist));
        open(favouritesCard.getRoot());
        RecyclerView favourites = list(current(PlaylistVideoFragment.class).getView(), R.id.video_list_rv);
        // indexOf gives -1 when the favourites screen does not list the video, which the next
        // assertion rejects.
        int row = videoIds(favourites).indexOf("plStar01");
        assertTrue(row >= 0);
        // The same star view on the favourites screen acts as a toggle and removes the video
        // again.
        star(favourites.findViewHolderForAdapterPosition(row).itemView);
        assertFalse(repository.containsVideo(0, "plStar01"));
    }

    @Test
    public void aNewPlaylistFromARowHoldsTheVideoOpensAndIsDeleted() {
        View row = searchRow("plList01");
        // Since start() left no user playlists, Add to playlist opens the create dialog here; the
        // second time below it opens the choose dialog.
        menu(row, R.id.add_to_playlist);
        CreatePlaylistDialog create = (CreatePlaylistDialog) ShadowDialog.getLatestDialog();
        // Pressed with an empty name: the error toast appears and the dialog stays open.
        create.findViewById(R.id.btn_create_playlist).performClick();
        assertEquals(activity.getString(R.string.playlist_empty_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.playlist_name_edit)).setText("Road trip");
        create.findViewById(R.id.btn_create_playlist).performClick();
        // get(0) is the new playlist, because start() removed all others.
        Playlist made = repository.getPlaylists().get(0);
        int index = made.getIndex();
        assertEquals("Road trip", made.getName());
        assertTrue(repository.containsVideo(index, "plList01"));

        // the same video again: the choose dialog offers the playlist and refuses the second copy
        menu(row, R.id.add_to_playlist);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof ChoosePlaylistDialog);
        // The returned list is not used; the call only lays out the dialog's rows before Add is
        // pressed.
        list(choose.getWindow().getDecorView(), R.id.playlist_dialog_rv);
        choose.findViewById(R.id.btn_add).performClick();
        assertEquals(activity.getString(R.string.playlist_already_contain_video), ShadowToast.getTextOfLatestToast());
        // The refused second copy leaves the count at 1.
        assertEquals(1, made.getVideoCount());

        // My music lists it; it opens its video, which can be removed; its menu deletes it
        open(playlistCard(index).getRoot());
        RecyclerView videos = list(current(PlaylistVideoFragment.class).getView(), R.id.video_list_rv);
        assertEquals(Collections.singletonList("plList01"), videoIds(videos));
        // The row menu on a playlist screen deletes the video from that playlist only.
        menu(videos.findViewHolderForAdapterPosition(0).itemView, R.id.delete);
        assertFalse(repository.containsVideo(index, "plList01"));
        // Returns to My music so that the card list can be read again.
        activity.onBackPressed();
        host.idle();
        playlistCard(index).menuButton.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete_playlist, 0);
        host.idle();
        assertNull(repository.getPlaylist(index));
        // After deletion, playlistCard scans every card, finds no match and returns null.
        assertNull(playlistCard(index));
    }

    @Test
    public void theChosenPlaylistAloneIsCheckedWhileTheListScrollsAndGetsTheVideo() {
        // Fifteen playlists are more than the 150 px dialog list can show at once, so scrolling
        // has to recycle row views.
        for (int i = 0; i < 15; i++) {
            new Playlist("Mix " + i, 6).save(Realm.getDefaultInstance());
        }
        menu(searchRow("plPick01"), R.id.add_to_playlist);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView rows = choose.findViewById(R.id.playlist_dialog_rv);
        // The fixed 150 px height keeps few rows on screen. Recycled holders are then re-bound
        // with other playlists, which is where a stale checked radio button would show.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 150);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Playlist chosen = ((RadioChoiceAdapter) rows.getAdapter()).getSelectedItem();
        // down to the end and back in small steps, as a finger scrolls
        for (int step = 0; step < 40; step++) {
            // Twenty steps of +50 px scroll 1000 px down, then twenty steps of -50 px bring the
            // list back to the top.
            rows.scrollBy(0, step < 20 ? 50 : -50);
            for (int i = 0; i < rows.getChildCount(); i++) {
                DialogPlaylistListItemBinding row = DataBindingUtil.bind(rows.getChildAt(i));
                // Every bound row must be checked exactly when its item is the selected playlist.
                assertEquals(row.getItem() == chosen, row.radioButton.isChecked());
            }
        }
        choose.findViewById(R.id.btn_add).performClick();
        assertTrue(repository.containsVideo(chosen.getIndex(), "plPick01"));
    }

    @Test
    public void aWatchedVideoShowsInTheRecentList() {
        // Clicking a search row plays it, which should put it at the head of the recent videos.
        searchRow("guitarSolo1").performClick();
        // Polls until the first recent video is this one, within a bound of 15000.
        assertTrue(host.idleUntil(15000, () -> !repository.getRecentVideos().isEmpty()
                && repository.getRecentVideos().get(0).getVideoId().equals("guitarSolo1")));
        myMusic();
        // The recent list on My music must show the watched video first.
        RecyclerView recent = list(current(MyMusicFragment.class).getView(), R.id.recent_promo_rv);
        assertEquals("guitarSolo1", videoIds(recent).get(0));
    }

    /** Opens search and puts a result row in as a search does; gives the row's view. */
    private View searchRow(String videoId) {
        // Opens search through the toolbar menu on every call, whichever tab is showing.
        shadowOf(activity).clickMenuItem(R.id.menu_open_search);
        host.idle();
        List<Video> results = new ArrayList<>();
        results.add(new Video(3, "Row " + videoId, "", videoId, 90));
        // Stores the row under mode 3 with false, the same pair SearchJobTest uses to read search
        // results, so the search screen lists it as if a search had returned it.
        repository.insertVideos(results, 3, false);
        host.idle();
        RecyclerView rows = list(current(Fragment.class).getView(), R.id.video_list_rv);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows are matched on the ids that videoIds() collects.
            if (videoIds(rows).get(i).equals(videoId)) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails the test when the search list shows no row with that id.
        throw new AssertionError("no row for " + videoId);
    }

    private void star(View row) {
        ((YoutubeVideoListItemBinding) DataBindingUtil.bind(row)).favouriteView.performClick();
        host.idle();
    }

    private void menu(View row, int itemId) {
        ((YoutubeVideoListItemBinding) DataBindingUtil.bind(row)).moreView.performClick();
        // The latest popup is the one that moreView has just opened; the item is run by its id as
        // if it had been tapped.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        host.idle();
    }

    private void open(View view) {
        view.performClick();
        host.idle();
    }

    private void myMusic() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_mymusic);
        host.idle();
    }

    /** The My music card of a playlist, or null when none is listed. */
    private PlaylistListItemBinding playlistCard(int index) {
        // Switches to the My music tab first, so calling this also navigates there.
        myMusic();
        RecyclerView cards = list(current(MyMusicFragment.class).getView(), R.id.playlists_list_rv);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            PlaylistListItemBinding card = DataBindingUtil.bind(cards.findViewHolderForAdapterPosition(i).itemView);
            // Cards are matched on the playlist index, not on their position or name.
            if (card.getItem().getIndex() == index) {
                return card;
            }
        }
        return null;
    }

    /** The screen on top of the current tab. */
    private <T extends Fragment> T current(Class<T> type) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Only one tab fragment is taken to be on screen: the one whose menu is visible. Its
            // child fragment_container holds the screen on top.
            if (tab instanceof BackStackFragment && tab.isMenuVisible()) {
                // type.cast throws ClassCastException if the top screen is not of the requested
                // type.
                return type.cast(tab.getChildFragmentManager().findFragmentById(R.id.fragment_container));
            }
        }
        throw new AssertionError("no tab on screen");
    }

    /** A list laid out as on a phone screen, so that its rows exist. */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // The list gets an exact 1080 px width and at most 4000 px of height. Rows beyond what
        // fits in that height get no view holder, and callers here would then fail on a null
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static List<String> videoIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            YoutubeVideoListItemBinding row = DataBindingUtil.bind(list.findViewHolderForAdapterPosition(i).itemView);
            // Ids come from the row item's getThumbnail(); searchRow rows are created with the
            // video id in that field, and the tests match on these values.
            ids.add(row.getItem().getThumbnail());
        }
        return ids;
    }
}
