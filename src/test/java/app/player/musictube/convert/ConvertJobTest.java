/*
 * Drives a conversion from the floating player through to the Downloads tab and checks each stage.
 * start() boots the app through AppHost into MainActivity and resets the daily count and the
 * download path. convert() queues one video and taps Convert, and chooseDirectory() answers the
 * directory prompt that then appears. The tests then poll the Realm Track row until it reaches a
 * final status. downloadsList() opens the tab, lays out its list and records the fragment that
 * swipe() later reads through reflection. The ffmpeg() helper runs FfmpegTask directly with a
 * listener that records every callback.
 */
package app.player.musictube.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ffmpeg.callback.FfmpegListener;
import app.ffmpeg.format.FfmpegTask;

import app.player.musictube.adapters.DownloadItemViewModel;
import app.player.musictube.conversion.Track;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.ConverterPromoDialog;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.mediaservice.control.ConvertNotifier;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.subscription.SubscriptionDialog;
import app.player.musictube.view.DownloadsFragment;
import app.player.musictube.view.MainActivity;

import com.mpatric.mp3agic.Mp3File;

import crab.mp3.converter.R;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppHost;
import standin.StandIns;
import standin.StandInRunner;

/** Convert: the player's format panel -> ForegroundMediaService -> download, ffmpeg -> the Downloads tab. */
@RunWith(StandInRunner.class)
public class ConvertJobTest {
    private AppHost host;
    private MainActivity activity;
    /**
     * Set only by downloadsList() and read by swipe(), so every swipe must come after a
     * downloadsList() call in the same test.
     */
    private Fragment downloadsFragment;

    private void start() {
        host = new AppHost(true);
        host.splash(null);
        // The splash must lead to MainActivity; otherwise this cast fails the test before any
        // conversion starts.
        activity = (MainActivity) host.next(20000).get();
        // A new day for the free limit, and no directory chosen yet.
        ServiceLocator.getPreferenceStore().setToday(0);
        ServiceLocator.getPreferenceStore().setDownloadPath("");
    }

    /** Plays the video in the floating player, picks the format in its panel and taps Convert. */
    private void convert(String videoId, String title, int seconds, String format) {
        PlayerServiceComponent player = activity.getPlayerController();
        List<Video> items = new ArrayList<>();
        // A one-item queue is enough here; the duration given is what the MP3 length assertion
        // later compares against.
        items.add(new Video(6, title, "", videoId, seconds, false));
        player.playPlaylistItem(Playlist.saveQueue(items, true), 0, true, "Share");
        host.idle();
        // Playing opens the format panel; the format is picked there.
        View overlay = player.getPlayerLayout().getRootView();
        Spinner spinner = overlay.findViewById(R.id.format_spinner);
        // Selects the matching entry by its label. If no label matches, the selection stays where
        // it was and the assertion below fails with the actual format.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (format.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        host.idle();
        assertEquals(format, spinner.getSelectedItem());
        // The button is found by its exact text, so a relabelled Convert button makes find()
        // return null and this line throws.
        find(overlay, Button.class, "Convert").performClick();
        host.idle();
    }

    /**
     * Only valid straight after the first convert() of a test: the empty download path set in
     * start() makes that conversion prompt for a directory. Later conversions reuse the saved path
     * and open no prompt.
     */
    private File chooseDirectory() {
        File dir = new File(host.app.getExternalFilesDir(null), "Converted");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The path is typed into the dialog's first EditText, and the positive button confirms it.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(dir.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        return dir;
    }

    private Track track(String videoId) {
        // Tracks are matched on their path field against the video id. findFirst() yields null
        // when no row exists, which the tests use to check deletion or that no job was queued.
        return Realm.getDefaultInstance().where(Track.class).equalTo("path", videoId).findFirst();
    }

    private boolean finished(String videoId) {
        Track track = track(videoId);
        // Any status of 2 or above counts as settled, so the same wait covers success, which the
        // first test expects as 2, and failure, which the third test expects as 3. A missing row
        // counts as not finished.
        return track != null && track.getStatusCode() >= 2;
    }

    @Test
    public void aVideoConvertedToMp3LandsInTheChosenDirectoryAndTheDownloadsTabOpensAndDeletesIt() throws Exception {
        start();
        convert("lofiStudy01", "Lofi Beats to Study", 8, "MP3");
        File dir = chooseDirectory();
        assertTrue(host.idleUntil(60000, () -> finished("lofiStudy01")));
        assertEquals(2, track("lofiStudy01").getStatusCode());
        File mp3 = new File(dir, "Lofi Beats to Study.mp3");
        assertTrue(mp3.exists());
        // The 8-second source must give an MP3 within one second of that length.
        assertEquals(8, new Mp3File(mp3.getPath()).getLengthInSeconds(), 1);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification is looked up by the track title as its tag and 0 as its id,
        // and its tap must open the file with ACTION_VIEW.
        Notification done = shadowOf(notifications).getNotification("Lofi Beats to Study", 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());

        // The Downloads tab shows it done; tapping opens it, swiping it away keeps the file.
        RecyclerView list = downloadsList();
        View row = list.getChildAt(0);
        assertEquals("Lofi Beats to Study", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // A hidden progress block and a visible size are what mark the row as done rather than
        // still converting.
        assertEquals(View.GONE, row.findViewById(R.id.progress_info_container).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_size).getVisibility());
        row.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The row click starts a chooser whose wrapped intent is the ACTION_VIEW that opens the
        // file.
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        swipe(list, row);
        Dialog keep = ShadowDialog.getLatestDialog();
        keep.findViewById(R.id.accept_button).performClick();
        host.idle();
        assertFalse(keep.isShowing());
        // Accepting the dialog removes the Track row but leaves the MP3 on disk.
        assertEquals(null, track("lofiStudy01"));
        assertTrue(mp3.exists());
    }

    @Test
    public void theThirdConversionOfTheDayOpensTheSubscriptionDialogAndAFreeUserGetsTheConverterPromo() throws Exception {
        start();
        convert("pianoCalm01", "Calm Piano Melody", 7, "M4A");
        File dir = chooseDirectory();
        convert("pianoCalm02", "Piano for Sleep", 8, "M4A");
        assertTrue(host.idleUntil(60000, () -> finished("pianoCalm01") && finished("pianoCalm02")));
        // An MPEG-4 file: its first box is "ftyp".
        byte[] m4a = Files.readAllBytes(new File(dir, "Piano for Sleep.m4a").toPath());
        // The first four bytes of an MPEG-4 box hold its size, so offset 4 is where the type
        // starts.
        assertEquals("ftyp", new String(m4a, 4, 4, StandardCharsets.US_ASCII));
        convert("guitarSolo1", "Acoustic Guitar Solo", 6, "M4A");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The blocked third request creates no Track at all, not merely a failed one.
        assertEquals(null, track("guitarSolo1"));

        // Converting a finished m4a to mp3 in the Downloads tab is paid: a free user gets the promo.
        downloadsList().getChildAt(0).findViewById(R.id.btn_convert).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConverterPromoDialog);
    }

    @Test
    public void aRefusedStreamFailsTheItemAndShowsTheErrorNotification() {
        start();
        // The refusal counter is read before the conversion so the assertion below proves exactly
        // one request was refused during this conversion.
        int refused = StandIns.youTube().refused;
        convert("blockedVid1", "Blocked Stream Demo", 5, "M4A");
        chooseDirectory();
        assertTrue(host.idleUntil(30000, () -> finished("blockedVid1")));
        assertEquals(3, track("blockedVid1").getStatusCode());
        assertEquals(refused + 1, StandIns.youTube().refused);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The error notification is found by its id alone, with no tag.
        assertNotNull(shadowOf(notifications).getNotification(123));
        // A service made anew (and its notifier) while the error notification shows adds the next error to it.
        new ConvertNotifier(host.service(ForegroundMediaService.class)).showErrorNotification(track("blockedVid1"));

        View row = downloadsList().getChildAt(0);
        // The failed row shows its error block instead of progress or size.
        assertEquals(View.VISIBLE, row.findViewById(R.id.error_container).getVisibility());
    }

    /** ffmpeg as DownloadTask runs it: a trim reports percents once each, on the main thread; a failed run fails. */
    @Test
    public void ffmpegReportsTrimProgressOnTheMainThreadAndAFailedRunAsFailure() throws Exception {
        start();
        File wav = new File(host.app.getCacheDir(), "tone.wav");
        // Creates an 8-second sine tone with the ffmpeg binary from PATH. A non-zero exit code
        // fails the test before FfmpegTask is involved.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=8",
                wav.getPath()).inheritIO().start().waitFor());
        // Trims seconds 2 to 6. The last event must be success, and every event before it a
        // main-thread percentage.
        List<String> events = ffmpeg(wav, 2, 6);
        assertEquals("success", events.get(events.size() - 1));
        for (String event : events.subList(0, events.size() - 1)) {
            // substring(5) drops the "main " prefix, so a progress event from another thread fails
            // on startsWith before any parsing.
            assertTrue(event, event.startsWith("main ") && Integer.parseInt(event.substring(5)) <= 100);
        }

        File text = new File(host.app.getCacheDir(), "notes.wav");
        Files.write(text.toPath(), "no audio".getBytes(StandardCharsets.US_ASCII));
        // A text file with a .wav name must fail as the very first event, with no progress
        // reported before it.
        assertEquals("failure", ffmpeg(text, 0, 0).get(0));
    }

    /** Runs FfmpegTask from the wav to an mp3 beside it; returns what its listener heard. */
    private List<String> ffmpeg(File wav, int start, int end) {
        // Callbacks may arrive off the test thread while the idleUntil lambda reads the list,
        // hence a copy-on-write list.
        List<String> events = new CopyOnWriteArrayList<>();
        FfmpegTask task = new FfmpegTask.Builder(host.app).setInputPath(wav.getPath()).setStartTime(start)
                .setEndTime(end).setOutputPath(wav.getPath().replace(".wav", ".mp3")).build();
        task.setListener(new FfmpegListener() {
            public void onFailure(String message) { events.add("failure"); }
            public void onProgress(int progress) {
                // Every progress value is tagged with whether it arrived on the main looper, which
                // the trim test checks.
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + progress);
            }
            public void onSuccess(String filePath) { events.add("success"); }
            public void onCanceled() { events.add("canceled"); }
        });
        task.execute();
        // The wait ends only on success or failure; a run that only reports canceled lets the wait
        // run out and fails the assertion.
        assertTrue(host.idleUntil(30000, () -> events.contains("success") || events.contains("failure")));
        return events;
    }

    private RecyclerView downloadsList() {
        // Tapping the bottom navigation item makes the Downloads screen the current child fragment
        // of one of the activity's fragments.
        activity.findViewById(R.id.navigation_downloads).performClick();
        host.idle();
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment screen : tab.getChildFragmentManager().getFragments()) {
                if (screen instanceof DownloadsFragment) {
                    downloadsFragment = screen;
                    RecyclerView list = find(screen.getView(), RecyclerView.class, null);
                    // Measures and lays the list out at a fixed 1000 by 2000 size. Without this
                    // layout pass the RecyclerView has no child rows for getChildAt(0) to return.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1000, 2000);
                    return list;
                }
            }
        }
        // Reached when no fragment's child manager holds a DownloadsFragment, for example if the
        // tab tap did not switch screens.
        throw new AssertionError("No downloads list");
    }

    /** What the downloads list's ItemTouchHelper does when the row is swiped away. */
    private void swipe(RecyclerView list, View row) throws Exception {
        // The swipe callback lives on the fragment's private viewModel field, so it is read by
        // reflection instead of dragging the row.
        Field model = DownloadsFragment.class.getDeclaredField("viewModel");
        model.setAccessible(true);
        ((DownloadItemViewModel) model.get(downloadsFragment)).getSwipeCallback()
                .onSwiped(list.getChildViewHolder(row), ItemTouchHelper.START);
        host.idle();
    }

    /** The first view of that type (with that text, if given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first and pre-order, so the first match in child order wins. When a text is given,
        // the view is cast to TextView, so text matching works only for TextView types.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // Null means no match anywhere under root; callers that chain a click on the result throw
        // here instead.
        return null;
    }
}
