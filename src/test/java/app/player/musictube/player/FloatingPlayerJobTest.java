/*
 * Checks the floating player that PlayerServiceComponent controls. Each test boots the app, plays
 * a single video, a saved queue or a YouTube playlist, and drives the page through
 * PlayerViewModel's callbacks such as apiReady, stateChanged and millisChange. Commands sent to
 * the page show up as "javascript:" URLs loaded into the overlay's WebView; the tests read the
 * last loaded URL or record every one with commands(). Notifications are checked by inflating
 * their content views, and controls are found by content description or by type.
 */
package app.player.musictube.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AppHost;
import standin.StandInRunner;

/**
 * The floating player: a chosen video or playlist plays in the overlay window that
 * ForegroundMediaService shows; the page's events come in through the bridge that PlayerViewModel
 * extends, and the player's commands go out to the WebView.
 */
@RunWith(StandInRunner.class)
public class FloatingPlayerJobTest {

    @Test
    public void aSharedVideoShowsInTheOverlayWithQueueRelatedListAndControls() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        // As LinkInputViewModel plays a shared link.
        Video video = new Video(6, "Calm Piano Melody", "", "pianoCalm01", 7, false);
        // The queue is saved first and played from index 0.
        player.playPlaylistItem(Playlist.saveQueue(new ArrayList<>(Collections.singletonList(video)), true), 0, true, "Share");
        player.setNormalStyle(true);
        player.refreshSuggestions();
        player.selectTab(1);
        PlayerViewModel page = player.getController();
        View overlay = player.getPlayerLayout().getRootView();
        WebView web = find(overlay, WebView.class);

        page.apiReady();
        host.idle();
        // Once the page reports apiReady, the current video is loaded starting at 0 seconds.
        assertEquals("javascript: loadVideoById(\"pianoCalm01\",0)", shadowOf(web).getLastLoadedUrl());
        page.stateChanged(1);
        page.playStateChanged(true);
        page.millisChange(3.2f);
        host.idle();
        ArrayList<View> titles = new ArrayList<>();
        ((View) web.getParent()).findViewsWithText(titles, "Calm Piano Melody", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.get(0).isShown());
        SeekBar seekBar = find(overlay, SeekBar.class);
        // millisChange(3.2f) shows as whole seconds, so the bar reads 3; its maximum is the
        // video's length of 7.
        assertEquals(3, seekBar.getProgress());
        assertEquals(7, seekBar.getMax());
        assertEquals(1, page.getPagerAdapter().getRecyclerView(0).getAdapter().getItemCount());
        RecyclerView related = page.getPagerAdapter().getRecyclerView(1);
        // The related tab (page 1) fills asynchronously, so it is polled rather than read right
        // away.
        assertTrue(host.idleUntil(10000, () -> related.getAdapter().getItemCount() > 0));

        // After playStateChanged(true) the Play/pause control sends pauseVideo.
        button(overlay, "Play").performClick();
        assertEquals("javascript: pauseVideo()", shadowOf(web).getLastLoadedUrl());
        seekBar.setProgress(5);
        // Releasing the bar is what sends the seek; setProgress alone sends nothing.
        page.onStopTrackingTouch(seekBar);
        assertEquals("javascript: seekTo(5,true)", shadowOf(web).getLastLoadedUrl());
        // The top bar's Share, beside Convert.
        ((ViewGroup) overlay.findViewById(R.id.convert_button).getParent()).getChildAt(1).performClick();
        Intent shared = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/watch?v=pianoCalm01"));
        button(overlay, "Minimize").performClick();
        assertFalse(player.getPlayerLayout().isExpanded());
        // Minimizing collapses the layout and resizes the page to the small size.
        assertEquals("javascript: setScreenSize(160,90)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPlaylistGoesOnToItsNextVideoWhenThePageReportsTheEnd() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        player.playYouTubePlaylist("PLstandInLofi01", 0);
        player.setNormalStyle(true);
        RecyclerView queue = player.getController().getPagerAdapter().getRecyclerView(0);
        // The playlist's six videos load asynchronously into the queue tab (page 0).
        assertTrue(host.idleUntil(10000, () -> queue.getAdapter().getItemCount() == 6));
        WebView web = find(player.getPlayerLayout().getRootView(), WebView.class);

        // State 0 is reported before playNext; the next load must be the playlist's second video.
        player.getController().stateChanged(0);
        player.getController().playNext();
        host.idle();
        assertEquals("javascript: loadVideoById(\"lofiStudy02\",0)", shadowOf(web).getLastLoadedUrl());
        player.getController().stateChanged(1);
        host.idle();
        ArrayList<View> titles = new ArrayList<>();
        ((View) web.getParent()).findViewsWithText(titles, "Lofi Rain Evening", View.FIND_VIEWS_WITH_TEXT);
        // The new title appears exactly once, so the previous video's title view was reused and
        // not duplicated.
        assertEquals(1, titles.size());
    }

    @Test
    public void theNotificationShowsTheVideoAndItsNextButtonPlaysTheNextOne() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        player.playYouTubePlaylist("PLstandInPiano1", 0);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification updates asynchronously, so its track name and album art are polled.
        assertTrue(host.idleUntil(10000, () -> "Calm Piano Melody".equals(notified(host, manager, R.id.status_bar_track_name))));
        assertTrue(host.idleUntil(10000, () -> notified(host, manager, R.id.status_bar_album_art) != null));

        // The next action arrives as a broadcast, the way the notification's Next button sends it.
        host.app.sendBroadcast(new Intent("app.player.musictube.action.next"));
        assertTrue(host.idleUntil(10000, () -> "Piano for Sleep".equals(notified(host, manager, R.id.status_bar_track_name))));
        WebView web = find(player.getPlayerLayout().getRootView(), WebView.class);
        assertEquals("javascript: loadVideoById(\"pianoCalm02\",0)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBarsPreviousAndNextStepThroughTheQueueAndNextPausesAtItsEnd() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        // Starting at index 1 of three, Next goes to index 2 and Previous returns to index 1.
        player.playPlaylistItem(queue("pianoCalm01", "pianoCalm02", "jazzCafe001"), 1, false, "Custom");
        player.setNormalStyle(true);
        player.getController().stateChanged(1);
        host.idle();
        View overlay = player.getPlayerLayout().getRootView();
        View previous = button(overlay, "Previous");
        View next = button(overlay, "Next");
        WebView web = find(overlay, WebView.class);
        List<String> sent = commands(web);

        next.performClick();
        assertEquals("javascript: loadVideoById(\"jazzCafe001\",0)", shadowOf(web).getLastLoadedUrl());
        previous.performClick();
        assertEquals("javascript: loadVideoById(\"pianoCalm02\",0)", shadowOf(web).getLastLoadedUrl());
        next.performClick();
        // The first of these two clicks reaches the last video. The second finds no next video, so
        // it pauses and seeks to 0 instead of loading anything.
        next.performClick();
        host.idle();
        assertEquals(Arrays.asList("javascript: pauseVideo()", "javascript: seekTo(0,true)"), sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    public void aVideoIdTheQueueLacksPlaysItsFirstVideoAndAnEmptyQueueStopsAtNext() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        WebView web = find(player.getPlayerLayout().getRootView(), WebView.class);
        List<String> sent = commands(web);
        // guitarSolo1 is not in the queue, so playback falls back to the queue's first video.
        player.playPlaylistVideoById(queue("pianoCalm01", "pianoCalm02"), "guitarSolo1", false, "Recent");
        host.idle();
        assertTrue(sent.contains("javascript: loadVideoById(\"pianoCalm01\",0)"));

        // As Play all on a playlist whose videos were all removed.
        player.playPlaylistItem(queue(), 0, false, "Custom");
        player.getController().playNext();
        host.idle();
        // With an empty queue, Next only seeks to 0.
        assertEquals("javascript: seekTo(0,true)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRelatedTabStopsLoadingWhenTheWatchPageListsNoVideos() {
        AppHost host = new AppHost(true);
        PlayerServiceComponent player = startApp(host);
        // The stand-in's watch page of a video outside its catalogue lists no related videos.
        player.playPlaylistItem(queue("unlisted001"), 0, false, "Share");
        player.refreshSuggestions();
        SwipeRefreshLayout refresh = player.getController().getPagerAdapter().getSwipeRefresh();
        // The refresh control disabling itself is the sign that loading stopped.
        assertTrue(host.idleUntil(10000, () -> !refresh.isEnabled()));
    }

    private static PlayerServiceComponent startApp(AppHost host) {
        host.splash(null);
        // Blocks until the splash hands over to MainActivity; the player controller must already
        // exist then.
        PlayerServiceComponent player = host.<MainActivity>next(20000).get().getPlayerController();
        assertNotNull(player);
        return player;
    }

    /** The play queue (playlist 2), holding the given videos. */
    private static Playlist queue(String... videoIds) {
        List<Video> videos = new ArrayList<>();
        for (String id : videoIds) {
            // Each id doubles as its title, so titles in assertions are the ids themselves, and
            // every video is 7 seconds long.
            videos.add(new Video(6, id, "", id, 7, false));
        }
        return Playlist.saveQueue(videos, true);
    }

    /** Records the commands that reach the page from now on, in order. */
    private static List<String> commands(WebView web) {
        List<String> sent = new ArrayList<>();
        // Completes the current page load with the WebView's existing client before that client is
        // replaced.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each command reaches this new client's onPageStarted, so the list records
                // commands in the order they were sent.
                sent.add(url);
            }
        });
        return sent;
    }

    /** The track name, or the album art, that the player notification's layout shows. */
    private static Object notified(AppHost host, NotificationManager manager, int id) {
        // Only the first notification with a content view is inspected; the result is null while
        // none has one.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.contentView != null) {
                View view = notification.contentView.apply(host.app, null).findViewById(id);
                // The id picks either a TextView, giving its text, or an ImageView, giving its
                // drawable, which stays null until the art has loaded.
                return view instanceof TextView ? ((TextView) view).getText().toString() : ((ImageView) view).getDrawable();
            }
        }
        return null;
    }

    private static View button(View root, String description) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Matches by content description; when nothing matches, get(0) throws instead of returning
        // null.
        return views.get(0);
    }

    /**
     * Depth-first and pre-order, so the first view of the type in child order is returned, or null
     * if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
