/*
 * Counts failed update checks in AppSettings and, once enough pile up on an old build, shows a
 * dialog linking to the home page. Callers report each check through recordFailure or
 * recordSuccess. maybeShowDialog shows the dialog only when this instance has not shown one, the
 * build is more than 15 days old, and at least FAILURE_LIMIT (5) failures are stored. Showing it
 * also records a success, resetting the counter.
 */
package app.player.musictube.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.player.musictube.BuildInfo;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.prefs.AppSettings;

import crab.mp3.converter.R;

import java.util.concurrent.TimeUnit;

public class UpdateFailureHandler implements UpdateFailureCallbacks {

    private static final int FAILURE_LIMIT = 5;
    private final AppSettings preferences;
    private final MetricaService analytics;
    /**
     * Kept in memory only, so a new handler may show the dialog again once five more failures
     * accumulate.
     */
    private boolean dialogShown;

    public UpdateFailureHandler(AppSettings preferenceStore, MetricaService service) {
        preferences = preferenceStore;
        analytics = service;
    }

    private boolean isCheckDue() {
        long currentDate = System.currentTimeMillis();

        // Days are truncated: a build 15 days and 23 hours old gives 15, not yet due; at 16 days
        // it is.
        long daysBetweenBuildAndCheck = TimeUnit.MILLISECONDS.toDays(currentDate - BuildInfo.buildDate.getTime());
        return daysBetweenBuildAndCheck > 15;
    }

    private void openUpdatePage(Context context, Dialog dialog, View view) {
        analytics.reportEvent("updateErrorLink");

        try {
            String url = AppConstants.baseUrl;

            Intent openPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(openPage);
            dialog.dismiss();

        } catch (Exception e) {
            // If no activity can open the page, the dialog stays open and only this toast appears.
            Toast.makeText(context, "Unable to open Web browser.", Toast.LENGTH_LONG).show();
        }
    }

    private void showFailedDialog(Context context) {
        dialogShown = true;

        // Resetting here means five further failures are needed before the dialog can qualify
        // again.
        recordSuccess();

        Dialog dialog = new Dialog(context, R.style.UpdateDialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature has to run before setContentView, which is why these calls come
            // first.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.setContentView(R.layout.update_failed_dialog);

        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(view -> dialog.dismiss());

        TextView updateLink = dialog.findViewById(R.id.tv_link);
        updateLink.setOnClickListener(view -> openUpdatePage(context, dialog, view));

        analytics.reportEvent("updateErrorWindow");

        dialog.show();
    }

    @Override
    public void recordFailure() {
        int failureCount = getFailureCount();
        failureCount += 1;

        preferences.setUnsuccessfulUpdateCheckCounter(failureCount);
    }

    @Override
    public void recordSuccess() {
        preferences.setLastSuccessUpdateCheck(System.currentTimeMillis());
        preferences.setUnsuccessfulUpdateCheckCounter(0);
    }

    @Override
    public void maybeShowDialog(Context context) {
        if (!dialogShown && isCheckDue() && getFailureCount() >= FAILURE_LIMIT) {
            showFailedDialog(context);
        }
    }

    public int getFailureCount() {
        return preferences.getUnsuccessfulUpdateCheckCounter();
    }
}
