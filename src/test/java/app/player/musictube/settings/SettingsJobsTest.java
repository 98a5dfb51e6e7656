/*
 * Starts the app with a fresh AppHost for each test. The tests check that settings toggles and the
 * download folder persist across a second launch, and that the licence-key entry refuses a
 * malformed key locally and reports a server rejection for a well-formed one. They also check that
 * a plan button loads the payment page without marking the app paid, that the rate-us dialog
 * appears once from the third day after the first run, and that a newer release shows the update
 * dialog. shown() finds views by their text, and settings reads the stored results.
 */
package app.player.musictube.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import standin.AppHost;
import standin.StandIns;
import standin.StandInRunner;

/** Settings, licence-key entry and the start-up dialogs, from the app's start. */
@RunWith(StandInRunner.class)
public class SettingsJobsTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final AppHost host = new AppHost(true);
    /**
     * Fields initialise in declaration order, so this runs after the AppHost has been constructed.
     */
    private final AppSettings settings = ServiceLocator.getPreferenceStore();

    private MainActivity start() {
        host.splash(null);
        return host.<MainActivity>next(20000).get();
    }

    /** The first visible view under root that shows the text. */
    private static View shown(View root, int text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, root.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Returns null when no view under root shows the text.
        return views.isEmpty() ? null : views.get(0);
    }

    private View openSettings() {
        MainActivity activity = start();
        // performIdentifierAction returns true only if the menu item was handled.
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.menu_settings, 0));
        host.idle();
        return activity.findViewById(R.id.binding_settings_list);
    }

    @Test
    public void switchesAndDownloadFolderSurviveARestart() {
        View screen = openSettings();
        int[] labels = {R.string.settings_floating_mode, R.string.settings_keep_file, R.string.binding_notifications};
        boolean[] before = new boolean[3];
        // Each switch's starting state is recorded before it is flipped, so the check after the
        // relaunch expects the opposite of that state.
        for (int i = 0; i < 3; i++) {
            CompoundButton toggle = (CompoundButton) shown(screen, labels[i]);
            before[i] = toggle.isChecked();
            toggle.performClick();
        }
        ((View) screen.findViewById(R.id.choose_file_Path_title).getParent()).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // nanoTime makes a fresh folder name on each run, so isDirectory below can only pass if
        // the confirm step created it.
        String folder = new File(host.app.getCacheDir(), "music" + System.nanoTime()).getPath();
        ((EditText) ((ViewGroup) chooser.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(folder);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(new File(folder).isDirectory());

        // Calling openSettings again runs a second splash launch on the same host, which is the
        // restart.
        screen = openSettings();
        for (int i = 0; i < 3; i++) {
            assertEquals(!before[i], ((CompoundButton) shown(screen, labels[i])).isChecked());
        }
        ViewGroup pathRow = (ViewGroup) screen.findViewById(R.id.choose_file_Path_title).getParent();
        // The stored path is shown with a trailing slash added to the typed folder.
        assertEquals(folder + "/", ((TextView) pathRow.getChildAt(1)).getText().toString());
    }

    @Test
    public void aMalformedKeyIsRefusedAtOnceAndTheServerRefusesAWellFormedOne() {
        start().showSubscriptionDialog("5Conversion", true);
        host.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) shown(dialog, R.string.binding_have_licence_key).getParent()).performClick();
        host.idle();
        EditText key = dialog.findViewById(R.id.binding_licence_key_input);
        assertTrue(key.isShown());

        // Four groups of eight characters are rejected at once, after a single idle, without
        // waiting on the server.
        key.setText("ABCDEFGH-ABCDEFGH-ABCDEFGH-ABCDEFGH");
        shown(dialog, R.string.binding_activate).performClick();
        host.idle();
        assertNotNull(shown(dialog, R.string.binding_licence_key_invalid));
        assertTrue(key.isShown());

        // Five groups of eight pass the local check and go to the server, whose answer is polled
        // for below.
        key.setText("ABCDEFGH-ABCDEFGH-ABCDEFGH-ABCDEFGH-ABCDEFGH");
        shown(dialog, R.string.binding_activate).performClick();
        assertTrue(host.idleUntil(10000, () -> shown(dialog, R.string.binding_licence_key_rejected) != null));
        assertFalse(settings.isPaid());
        // Retry returns to the key input after the rejection.
        shown(dialog, R.string.binding_retry).performClick();
        host.idle();
        assertTrue(key.isShown());
    }

    @Test
    public void aPlanOpensTheUnpaidPaymentPageWithNoClaimOfPremium() {
        start().showSubscriptionDialog("5Conversion", true);
        host.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn_year).performClick();
        host.idle();
        // The WebView must have loaded the payment page for the product code of the yearly button.
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.wv_buy)).getLastLoadedUrl().contains("/payment/getPaymentPage?productCode=4680741"));
        TextView status = (TextView) shown(dialog, R.string.binding_purchase_done);
        assertTrue(status.isShown());
        // The status text is lower-cased and must contain none of the phrases that would claim a
        // completed payment.
        assertFalse(status.getText().toString().toLowerCase().matches(".*(is active|thank|paid).*"));
        assertFalse(settings.isPaid());
    }

    @Test
    public void rateUsShowsOnceFromTheThirdDayAfterTheFirstRun() {
        MainActivity activity = start();
        // Clears the shown-once flag, so only the date decides whether the dialog appears.
        settings.setDialogWasShown(false);
        Dialog before = ShadowDialog.getLatestDialog();
        settings.setFirstRunDate(System.currentTimeMillis() - 2 * DAY);
        activity.promptAfterConversions(true);
        // An unchanged latest dialog means no rate-us dialog was shown at two days.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Three days and one hour ago is past the third day, so the dialog should show.
        settings.setFirstRunDate(System.currentTimeMillis() - 3 * DAY - 3600 * 1000);
        activity.promptAfterConversions(true);
        Dialog rateUs = ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        assertNotNull(shown(rateUs.getWindow().getDecorView(), R.string.bold_review_dialog_message));
        rateUs.dismiss();
        activity.promptAfterConversions(true);
        // After dismissal, a further call opens no new dialog, so it shows only once.
        assertSame(rateUs, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialogAtTheStart() {
        // Long.MAX_VALUE is newer than any release the app could have. It is reset in finally
        // because the backend object is shared with other tests.
        StandIns.backend().latestRelease = Long.MAX_VALUE;
        try {
            start();
        } finally {
            StandIns.backend().latestRelease = 0;
        }
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The positive button opens the backend's download page in a viewer.
        assertEquals(StandIns.backend().url() + "download", page.getDataString());
    }
}
