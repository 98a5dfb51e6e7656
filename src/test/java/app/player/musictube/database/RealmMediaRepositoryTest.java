/*
 * Exercises RealmMediaRepository against a fresh Robolectric application. A private helper saves
 * the three fixed playlists at indices 0 to 2 only when they are missing. The tests then check how
 * indexed playlists, user playlists numbered from 10, mode-based video lists, recency order and
 * the numbered conversion queue behave when items are saved, saved again, replaced and deleted.
 */
package app.player.musictube.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.player.musictube.conversion.Track;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The repository rules behind playlists, favourites and the conversion queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmMediaRepositoryTest {
    private RealmMediaRepository repository;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The models reach the repository through ServiceLocator; it is built first, so the one
        // below points the default configuration at this test's own files.
        ServiceLocator.initialize(app);
        ServiceLocator.getMediaRepository();
        // The repository under test is a new instance rather than the one ServiceLocator holds,
        // but it shares the same default Realm configuration.
        repository = new RealmMediaRepository(app);
    }

    private static Video video(String videoId) {
        // The first argument is the mode that insertVideos and getVideosByMode are later called
        // with; 180 is the length.
        return new Video(3, "Title " + videoId, "thumb", videoId, 180);
    }

    /** As SplashScreenActivity does on each start. */
    private void saveDefaultPlaylists() {
        for (int index = 0; index < 3; index++) {
            // Checking before saving makes the helper idempotent, so the double call below still
            // leaves exactly three playlists.
            if (repository.getPlaylist(index) == null) {
                repository.savePlaylist(new Playlist("List " + index, 6, index));
            }
        }
    }

    @Test
    public void playlistsAreFoundByIndexAndSavedOncePerIndex() {
        assertNull(repository.getPlaylist(0));
        saveDefaultPlaylists();
        saveDefaultPlaylists();
        assertEquals("List 0", repository.getPlaylist(0).getName());
        assertEquals(2, repository.getPlaylist(2).getIndex());
        assertEquals(3, Realm.getDefaultInstance().where(Playlist.class).count());
        // None of the three indexed playlists counts toward countPlaylists.
        assertEquals(0, repository.countPlaylists());

        // Saving another playlist at index 0 replaces the existing one; the total stays at three.
        repository.savePlaylist(new Playlist("Favourites", 6, 0));
        assertEquals("Favourites", repository.getPlaylist(0).getName());
        assertEquals(3, Realm.getDefaultInstance().where(Playlist.class).count());
        // A playlist built without an index cannot be saved through savePlaylist.
        assertThrows(Exception.class, () -> repository.savePlaylist(new Playlist("No index", 6)));
    }

    @Test
    public void createdPlaylistsGetDistinctIndicesFromTen() {
        saveDefaultPlaylists();
        Realm realm = Realm.getDefaultInstance();
        Playlist first = new Playlist("Mix", 6);
        first.addVideo(video("a1"));
        // save(realm) gives a new playlist the next free index from 10 up, so Mix gets 10, Chill
        // gets 11, and nextPlaylistId then reports 12.
        first.save(realm);
        Playlist second = new Playlist("Chill", 6);
        second.save(realm);

        assertEquals(10, first.getIndex());
        assertEquals(11, second.getIndex());
        assertEquals(12, repository.nextPlaylistId());
        // getPlaylists lists only these two created playlists, not the three indexed ones.
        assertEquals(2, repository.getPlaylists().size());
        assertTrue(repository.containsVideo(10, "a1"));
        assertEquals("a1", repository.getVideosByModeAndPlaylist(6, 10, true, false).get(0).getVideoId());

        repository.deletePlaylist(10);
        assertNull(repository.getPlaylist(10));
        // Deleting a playlist also leaves no videos reachable under its index.
        assertTrue(repository.getVideosByPlaylist(10, false).isEmpty());
    }

    @Test
    public void insertedVideosKeepTheirOrderAndShowFavourites() {
        saveDefaultPlaylists();
        Playlist favourites = repository.getPlaylist(0);
        favourites.addVideo(video("fav"));
        favourites.save(Realm.getDefaultInstance());

        // Results keep insertion order, and a video also in playlist 0 comes back marked selected.
        repository.insertVideos(Arrays.asList(video("fav"), video("other")), 3, true);
        RealmResults<Video> results = repository.getVideosByMode(3, true);
        assertEquals(2, results.size());
        assertEquals("fav", results.get(0).getVideoId());
        assertTrue(results.get(0).isSelected());
        assertFalse(results.get(1).isSelected());
        assertTrue(repository.isVideoInQueue("fav"));

        // A new page of the same mode replaces the list, and the results already handed out follow.
        repository.insertVideos(Collections.singletonList(video("next")), 3, true);
        // The same RealmResults object now holds the new page, because Realm results are live and
        // the earlier rows were replaced.
        assertEquals(1, results.size());
        assertEquals("next", results.get(0).getVideoId());
    }

    @Test
    public void aVideoAlreadyInAPlaylistIsMovedUpNotAddedTwice() throws InterruptedException {
        saveDefaultPlaylists();
        Playlist recent = repository.getPlaylist(1);
        recent.addVideo(video("r1"));
        recent.save(Realm.getDefaultInstance());
        // The short sleep gives r2 a later timestamp than r1, so the most-recent-first order
        // checked below is deterministic.
        Thread.sleep(5);
        recent.addVideo(video("r2"));
        recent.save(Realm.getDefaultInstance());

        assertTrue(repository.containsVideo(1, "r1"));
        assertFalse(repository.containsVideo(0, "r1"));
        assertEquals("r2", repository.getRecentVideos().get(0).getVideoId());
        Thread.sleep(5);
        // Touching r1 moves it to the front of the recent list while the count stays at two.
        repository.touchVideoInPlaylist(1, "r1");
        assertEquals(2, repository.getRecentVideos().size());
        assertEquals("r1", repository.getRecentVideos().get(0).getVideoId());
    }

    @Test
    public void conversionQueueNumbersUpdatesFindsAndDeletesItems() {
        Track first = new Track(video("v1"), "mp3", 0, 180, "/music/");
        Track second = new Track(video("v2"), "mp3 2", 0, 180, "/music/");
        repository.saveLocalConvertItem(first);
        repository.saveLocalConvertItem(second);
        // Rank indices are handed out in save order, starting at 0.
        assertEquals(0, first.getRankIndex());
        assertEquals(1, second.getRankIndex());

        // A running item saved again is updated in place, and a restart queues it again.
        second.setStatusValue(1);
        repository.saveLocalConvertItem(second);
        assertEquals(2, repository.getLocalConvertItems().size());
        List<Track> queue = repository.getQueueItems();
        assertEquals(2, queue.size());
        assertEquals(1, queue.get(1).getRankIndex());
        // The saved item keeps rank 1, yet the queue reports it back at status 0.
        assertEquals(0, queue.get(1).getStatusCode());

        assertEquals(1, repository.findLocalItem("Title v2_2", "mp3", true).getRankIndex());
        // With the last flag false the same title and format find nothing, and a different format
        // finds nothing either.
        assertNull(repository.findLocalItem("Title v2_2", "mp3", false));
        assertNull(repository.findLocalItem("Title v1", "m4a", false));

        // Items are deleted by rank index, singly or as a list.
        repository.deleteLocalItem(0);
        assertNull(repository.findLocalItem("Title v1", "mp3", false));
        repository.deleteLocalItems(Collections.singletonList(1));
        assertTrue(repository.getLocalConvertItems().isEmpty());
    }
}
