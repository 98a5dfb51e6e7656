/*
 * Launches the app through its splash screen and checks the start sequence. Two launches must
 * reach the main screen and create the default playlists only once. The toolbar menu must follow
 * the selected tab, with settings opening from Home and closing on back. The expanded banner
 * screen must open without its static WebView. Without the overlay permission, the splash screen
 * must show a dialog whose negative button finishes it and starts nothing.
 */
package app.player.musictube.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.player.musictube.model.Playlist;
import app.player.musictube.view.MainActivity;
import app.player.musictube.view.SplashScreenActivity;

import com.belvabex.mediation.mediation.bannerads.ExpandedBannerActivity;

import crab.mp3.converter.R;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;
import standin.StandInRunner;

/** The start: splash screen, default playlists, overlay-permission gate, main screen and its toolbar menu. */
@RunWith(StandInRunner.class)
public class StartJobTest {

    @Test
    public void twoLaunchesReachTheMainScreenAndCreateTheDefaultPlaylistsOnce() {
        AppHost host = new AppHost(true);
        // Both launches run on the same host, so the second must not add default playlists again.
        for (int launch = 0; launch < 2; launch++) {
            host.splash(null);
            ActivityController<MainActivity> main = host.next(20000);
            assertNotNull(main);
            assertEquals("Home", main.get().getTitle().toString());
        }
        Realm realm = Realm.getDefaultInstance();
        // Exactly 3 playlists with an index below 3 means the defaults, indices 0 to 2, were
        // created once.
        assertEquals(3, realm.where(Playlist.class).lessThan("index", 3).count());
        // Playlist 2, the queue that LinkJobTest plays from, has an empty name.
        assertEquals("", realm.where(Playlist.class).equalTo("index", 2).findFirst().getName());
    }

    @Test
    public void theToolbarMenuFollowsTheTabOnScreen() {
        AppHost host = new AppHost(true);
        host.splash(null);
        MainActivity activity = host.<MainActivity>next(20000).get();
        activity.findViewById(R.id.navigation_mymusic).performClick();
        host.idle();
        shadowOf(activity).clickMenuItem(R.id.menu_open_search);
        // Search is opened on My music, which puts the search item into the toolbar.
        host.idle();

        activity.findViewById(R.id.navigation_home).performClick();
        host.idle();
        // Back on Home, the search item is gone from the toolbar menu.
        assertNull(activity.getToolbar().getMenu().findItem(R.id.search));
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.menu_settings, 0));
        host.idle();
        assertNotNull(activity.findViewById(R.id.binding_settings_list));
        activity.onBackPressed();
        host.idle();
        // Back closes the settings screen and brings the Home title back.
        assertNull(activity.findViewById(R.id.binding_settings_list));
        assertEquals("Home", activity.getToolbar().getTitle().toString());

        activity.findViewById(R.id.navigation_mymusic).performClick();
        host.idle();
        // Returning to My music restores its search item.
        assertNotNull(activity.getToolbar().getMenu().findItem(R.id.search));
    }

    @Test
    public void theExpandedBannerScreenOpensWithoutItsBanner() {
        // Clears the static WebView reference, so the screen must start without a banner to show.
        ExpandedBannerActivity.webViewRef = null;
        assertFalse(Robolectric.buildActivity(ExpandedBannerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionTheDialogShowsAndExitFinishes() {
        // False leads to the overlay-permission dialog instead of the main screen.
        AppHost host = new AppHost(false);
        ActivityController<SplashScreenActivity> splash = host.splash(null);
        assertTrue(host.idleUntil(20000, () -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertTrue(splash.get().isFinishing());
        // Exit finishes the splash screen without starting any other activity.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
