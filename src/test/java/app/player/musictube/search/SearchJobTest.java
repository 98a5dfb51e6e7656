/*
 * Opens the search screen from the toolbar before each test and drives the SearchView, reading
 * rows from video_list_rv. The tests cover five suggestions, a first page of results, loading the
 * next page on scroll, a refresh, and playing a row. A second search must discard the late answer
 * of the first. An empty query or one with no matches must leave the list empty. rows() treats a
 * list without an adapter as empty, and fragment() finds the search screen by its tag inside any
 * tab.
 */
package app.player.musictube.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.view.MainActivity;
import app.player.musictube.view.SearchFragment;

import crab.mp3.converter.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHost;
import standin.StandInRunner;

/** Search from the toolbar: suggestions, results, the next page, refresh, playing a row. */
@RunWith(StandInRunner.class)
public class SearchJobTest {
    private AppHost host;
    private MainActivity activity;
    private SearchView searchView;
    private RecyclerView list;

    @Before
    public void openSearch() {
        host = new AppHost(true);
        host.splash(null);
        activity = host.<MainActivity>next(20000).get();
        shadowOf(activity).clickMenuItem(R.id.menu_open_search);
        host.idle();
        searchView = (SearchView) activity.getToolbar().getMenu().findItem(R.id.search).getActionView();
        // Looked up after search has opened, so this is the search screen's list.
        list = activity.findViewById(R.id.video_list_rv);
    }

    private int rows() {
        // The list has no adapter until the first results arrive, so that case counts as zero
        // rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private SearchFragment fragment() {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // The search screen is a child of a tab fragment, tagged with its class name.
            Fragment found = tab.getChildFragmentManager().findFragmentByTag(SearchFragment.class.getName());
            if (found != null) {
                return (SearchFragment) found;
            }
        }
        throw new AssertionError("no search screen");
    }

    private boolean nothingFoundShown() {
        ArrayList<View> found = new ArrayList<>();
        fragment().getView().findViewsWithText(found, activity.getString(R.string.binding_nothing_found), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void searchSuggestsListsResultsAppendsTheNextPageRefreshesAndPlaysARow() {
        assertEquals("Search", activity.getToolbar().getTitle().toString());
        searchView.setQuery("lofi", false);
        // Moves the main looper clock on by 300 ms, so any work posted with a delay up to that
        // runs before the suggestions are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(host.idleUntil(5000, () -> searchView.getSuggestionsAdapter().getCount() == 5));

        // True submits the query, which starts the result search rather than suggestions.
        searchView.setQuery("lofi", true);
        assertTrue(host.idleUntil(10000, () -> rows() >= 4));
        // The stand-in pages by 4: the end of the first page asks for the continuation.
        list.scrollBy(0, 2000);
        // The first page gives 4 rows and the continuation adds 2, making 6.
        assertTrue(host.idleUntil(10000, () -> rows() == 6));
        // The last page has no continuation: nothing more is asked for.
        assertFalse(host.idleUntil(1000, () -> rows() > 6));

        // A refresh clears the rows at once and then loads the first page again.
        fragment().onRefresh();
        assertEquals(0, rows());
        assertTrue(host.idleUntil(10000, () -> rows() >= 4));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.idle();
        // Row 1 plays the same title that LinkJobTest expects as the second video of the shared
        // playlist.
        assertTrue(LinkJobTest.playing(host, "Lofi Rain Evening"));
    }

    @Test
    public void aNewSearchDropsTheAnswerOfTheOneBefore() throws InterruptedException {
        searchView.setQuery("piano", true);
        // The piano search has subscribed and its worker thread has ended; its answer waits.
        Thread.sleep(1000);
        searchView.setQuery("lofi", true);
        assertTrue(host.idleUntil(10000, () -> rows() >= 4));
        // The condition is never true, so this idles for the full bound and gives a late piano
        // answer time to arrive.
        host.idleUntil(1000, () -> false);
        // Mode 3 with false reads the stored search results; none of them may come from the
        // dropped piano search.
        for (Video video : ServiceLocator.getMediaRepository().getVideosByMode(3, false)) {
            assertFalse(video.getTitle(), video.getTitle().contains("Piano"));
        }
    }

    @Test
    public void anEmptyQueryLoadsNothingAndAQueryWithoutMatchesSaysNothingFound() {
        searchView.setQuery("piano", true);
        // The piano query gives exactly 3 rows.
        assertTrue(host.idleUntil(10000, () -> rows() == 3));
        searchView.setQuery("", false);
        fragment().onRefresh();
        host.idleUntil(1000, () -> false);
        // With an empty query, a refresh leaves the list empty and does not show the nothing-found
        // text.
        assertEquals(0, rows());
        assertFalse(nothingFoundShown());

        searchView.setQuery("zzzz", true);
        // A query with no matches shows the nothing-found text instead of rows.
        assertTrue(host.idleUntil(10000, this::nothingFoundShown));
        assertEquals(0, rows());
    }
}
