/*
 * Launches the app and checks the link paths into the player. A video link typed on Home and a
 * playlist link shared in with ACTION_SEND must both play from playlist 2. A playlist with no
 * items must fail with ServiceException. A search continuation must survive a Bundle parcel round
 * trip. A link that is neither video nor playlist must give the invalid-URL toast and start no
 * queue. playing() is also used by SearchJobTest.
 */
package app.player.musictube.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.musictube.model.Playlist;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.mediaservice.error.ServiceException;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchClient;
import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.StandInRunner;

/** A video or playlist link pasted on Home or shared into the app plays in the player. */
@RunWith(StandInRunner.class)
public class LinkJobTest {

    /**
     * Depth-first search of the view tree; contentEquals compares the TextView's CharSequence with
     * the plain text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The player plays from the queue (playlist 2) and shows the title. */
    static boolean playing(AppHost host, String title) {
        PlayerServiceComponent player = host.service(ForegroundMediaService.class).getPlayback();
        // Both the queue playlist and the title must match; a title shown while another playlist
        // is playing does not count.
        return player.isPlaylistType(2) && shows(player.getPlayerLayout(), title);
    }

    private static int queued() {
        // Counts the videos stored in playlist 2, which already exists after start-up, as
        // StartJobTest checks.
        return Realm.getDefaultInstance().where(Playlist.class).equalTo("index", 2).findFirst().getVideos().size();
    }

    @Test
    public void aPastedVideoLinkAndASharedPlaylistLinkPlay() {
        AppHost host = new AppHost(true);
        host.splash(null);
        MainActivity activity = host.<MainActivity>next(20000).get();
        ((TextView) activity.findViewById(R.id.binding_link_input)).setText("https://youtu.be/pianoCalm02");
        activity.findViewById(R.id.binding_link_submit).performClick();
        // Waits, within a bound of 10000, for the pasted video to play from the queue.
        assertTrue(host.idleUntil(10000, () -> playing(host, "Piano for Sleep")));
        // A single video link queues exactly one video.
        assertEquals(1, queued());

        // Six videos in pages of four; index=2 starts at the second.
        host.splash(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT,
                "https://www.youtube.com/playlist?list=PLstandInLofi01&index=2"));
        // The second splash run reaches the main screen again on the same host.
        host.next(20000);
        // A count of 6 shows that both pages were fetched into the queue. The title shows that
        // playback began at the second video.
        assertTrue(host.idleUntil(10000, () -> queued() == 6 && playing(host, "Lofi Rain Evening")));
    }

    @Test
    public void aPlaylistPageWithoutTracksEndsInAnError() {
        // Constructed only for what it sets up in ServiceLocator; the reference is not kept.
        new AppHost(true);
        // test() subscribes a TestObserver; awaitDone waits up to 5 seconds before the error type
        // is asserted.
        ServiceLocator.getPlaylistSource().fetchItems("PLnoSuchList").test()
                .awaitDone(5, TimeUnit.SECONDS).assertError(ServiceException.class);
    }

    @Test
    public void theNextSearchPageLinkSurvivesAParcel() {
        new AppHost(true);
        YouTubeSearchClient client = new YouTubeSearchClient(ServiceLocator.getPageFetcher(),
                ServiceLocator.getClientVersionSource(), ServiceLocator.getPageParser(),
                ServiceLocator.getTrackParser());
        Bundle args = new Bundle();
        args.putSerializable("nextLink", client.search("lofi").blockingGet().getNextLinkData());
        // The Bundle is written to a Parcel and read back, so the link data is really serialized
        // rather than kept as the same object.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // The read must start from offset 0, after the write has moved the position to the end.
        parcel.setDataPosition(0);
        // The class loader lets the Serializable link class be resolved when the Bundle is read.
        Bundle back = parcel.readBundle(getClass().getClassLoader());
        YouTubeNextLinkRequestData nextLink = (YouTubeNextLinkRequestData) back.getSerializable("nextLink");
        // The lofi search has 6 results in pages of four, as SearchJobTest shows, so the restored
        // link must fetch the remaining 2.
        assertEquals(2, client.getNextPage(nextLink).blockingGet().getItems().size());
    }

    @Test
    public void aLinkThatIsNeitherSaysSo() {
        AppHost host = new AppHost(true);
        host.splash(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://example.com/nothing-here"));
        MainActivity activity = host.<MainActivity>next(20000).get();
        assertEquals(activity.getString(R.string.invalid_url_title), ShadowToast.getTextOfLatestToast());
        // No queue was started for the unrecognised link.
        assertFalse(host.service(ForegroundMediaService.class).getPlayback().isPlaylistType(2));
    }
}
