/*
 * Runs a two-step rating prompt and reports each step to the analytics service under the category
 * "Rate dialog". The first step is a non-cancellable yes/no alert; yes opens a custom dialog with
 * close and share buttons, no sends the user to a feedback email. Showing the alert stores a flag
 * in AppSettings, and shouldShow returns true only while that flag is unset, a first-run date is
 * stored and at least three days have passed since it. Sharing builds a chooser of installed apps
 * whose package names match AppUtils.socialNetworkPatterns.
 */
package app.player.musictube.utils;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class RateUsDialog extends AlertDialog.Builder {

    private final MainActivity activity;
    private final AppSettings settings;

    public RateUsDialog(MainActivity context) {
        super(context, R.style.ReviewDialogTheme);

        activity = context;
        settings = ServiceLocator.getPreferenceStore();

        // The Show event is tracked when the builder is constructed, before show is ever called.
        trackStep("Step 1", "Show");

        setCancelable(false);

        setPositiveButton(R.string.yes, this::onYesClicked);
        setNegativeButton(R.string.no, this::onNoClicked);

        setMessage(R.string.bold_review_dialog_message);
    }

    private boolean isShareTarget(ActivityInfo activityInfo) {
        // Joins the patterns into one alternation, e.g. patterns a and b give a|b; find matches
        // anywhere in the package name, ignoring case, and the regex is rebuilt on each call.
        String names = TextUtils.join("|", AppUtils.socialNetworkPatterns);
        Pattern pattern = Pattern.compile(names, Pattern.CASE_INSENSITIVE);
        boolean isShareTarget = pattern.matcher(activityInfo.packageName).find();

        return isShareTarget && activityInfo.parentActivityName == null;
    }

    public static boolean shouldShow() {
        AppSettings appSettings = ServiceLocator.getPreferenceStore();
        if (appSettings.getWasDialogShown()) {
            return false;
        }

        long firstRunDate = appSettings.getFirstRunDate();
        // Zero means no first-run date has been stored yet, so nothing is offered.
        if (firstRunDate == 0) {
            return false;
        }

        DateTime dateFirstRun = new DateTime(firstRunDate);
        // daysBetween counts whole days: a first run 71 hours ago gives 2, so the dialog appears
        // only from the 72nd hour.
        int daysSinceFirstRun = Days.daysBetween(dateFirstRun, new DateTime()).getDays();

        return daysSinceFirstRun >= 3;
    }

    private void onYesClicked(DialogInterface dialog, int which) {
        trackStep("Step 1", "Yes");

        showRateDialog();
    }

    private void onNoClicked(DialogInterface dialog, int which) {
        trackStep("Step 1", "No");

        AppUtils.sendFeedbackEmail(getContext(), "Bad report");
    }

    private void onCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();
        trackStep("Step 2", "Close");
    }

    private void onShareClicked(Dialog dialogView, View view) {
        dialogView.dismiss();
        shareApp();
        trackStep("Step 2", "Share button");
    }

    private void trackStep(String stepName, String step) {
        ServiceLocator.getAnalyticsService().trackCategoryEvent("Rate dialog", stepName, step);
    }

 private void shareApp() {
        final PackageManager pm = activity.getPackageManager();
        // The shared text is the app name on one line, followed by AppConstants.shareUrl.
        Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(io.presage.R.string.app_name)+"\n" + AppConstants.shareUrl);
        List<ResolveInfo> apps = pm.queryIntentActivities(shareIntent, 0);
        // find all applications for sharing
        List<Intent> targetSharingIntents = new ArrayList<>();
        Intent intent;
        for (ResolveInfo resInfo : apps) {
            if (!isShareTarget(resInfo.activityInfo)) {
                continue;
            }
            String packageName = resInfo.activityInfo.packageName;

            intent = shareIntent;
            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            targetSharingIntents.add(
                    new LabeledIntent(
                            intent,
                            packageName,
                            resInfo.loadLabel(pm),
                            resInfo.icon
                    )
            );
        }

        Intent chooserIntent;
        // With at least one matching app, the first becomes the chooser's main target and the rest
        // are added through EXTRA_INITIAL_INTENTS.
        if (!targetSharingIntents.isEmpty()) {
            Intent differentFirstItemIntent = new Intent(activity, SharedAppBroadcast.class);

            // Mutable, so the chooser can add EXTRA_CHOSEN_COMPONENT for SharedAppBroadcast.
            PendingIntent afterShared = PendingIntent.getBroadcast(activity, 0, differentFirstItemIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
            // createChooser with an IntentSender needs API 22, so older devices get a chooser
            // without the SharedAppBroadcast callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                chooserIntent = Intent.createChooser(
                        targetSharingIntents.remove(0),
                        getContext().getString(R.string.share_us)
                );
            } else {
                chooserIntent = Intent.createChooser(
                        targetSharingIntents.remove(0),
                        getContext().getString(R.string.share_us),
                        afterShared.getIntentSender()
                );
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetSharingIntents.toArray(new LabeledIntent[0]));
        } else {
            // With no matching app, a bare ACTION_SEND intent is started and the system picks
            // which handlers to offer.
            chooserIntent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(io.presage.R.string.app_name) +"\n"+ AppConstants.shareUrl);
        }

        activity.startActivity(chooserIntent);
    }

    private void showRateDialog() {
        // Second step: both buttons dismiss this dialog before tracking or sharing.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.rate_us_dialog);

        ImageButton cancel = dialog.findViewById(R.id.close_dialog);
        Button share = dialog.findViewById(R.id.btn_share);

        cancel.setOnClickListener(view -> onCloseClicked(dialog, view));
        share.setOnClickListener(view -> onShareClicked(dialog, view));

        // Back presses and outside taps do nothing, so only the close or share buttons leave it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();

        // The flag is stored only when show is actually called, so a builder that is created but
        // never shown does not suppress later prompts.
        settings.setDialogWasShown(true);

        return dialog;
    }
}
