/*
 * Receives the callback from a share chooser on API 22 and later, reading the chosen app from
 * EXTRA_CHOSEN_COMPONENT. It matches the app's package name against the configured social network
 * patterns, joined into one case-insensitive alternation. On a match it records a Rate dialog
 * step-2 analytics event naming the network.
 */
package app.player.musictube.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.player.musictube.utils.di.ServiceLocator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharedAppBroadcast extends BroadcastReceiver {
    private final String socialNetworkPattern = "(" + TextUtils.join("|", AppUtils.socialNetworkPatterns) + ")";

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_CHOSEN_COMPONENT was introduced in API 22, so older versions return immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        ComponentName componentName = (ComponentName) extras.get(Intent.EXTRA_CHOSEN_COMPONENT);
        if (componentName == null) {
            return;
        }

        Pattern pattern = Pattern.compile(socialNetworkPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(componentName.getPackageName());
        if (matcher.find()) {
            // Any matched text containing plus is reported as google plus; other matches are
            // reported exactly as found in the package name.
            String network = matcher.group(0).contains("plus") ? "google plus" : matcher.group(0);
            ServiceLocator.getAnalyticsService().trackCategoryEvent("Rate dialog", "Step 2", network);
        }
    }
}
