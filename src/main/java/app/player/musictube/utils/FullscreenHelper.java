/*
 * Controls an activity's system bars from local broadcasts. The constructor optionally hides the
 * bars at once, then registers a receiver for the ACTION_DECOR action. Each broadcast's ACTION_ID
 * extra decides whether to hide the bars (5), show them (6), or finish the activity and release (0
 * or missing). release unregisters the receiver and drops the activity reference; until the owner
 * calls it, the receiver stays registered with LocalBroadcastManager.
 */
package app.player.musictube.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FullscreenHelper {
    private Activity activity;
    private BroadcastReceiver receiver;

    public FullscreenHelper(Activity activity, boolean isFullscreen) {
        this.activity = activity;
        if (isFullscreen) {
            hideSystemUi();
        }
        registerReceiver();
    }

    private void registerReceiver() {
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleAction(intent);
                }
            };
        }
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("app.player.musictube.action.ACTION_DECOR"));
    }

    private void handleAction(Intent intent) {
        if (activity != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int actionId = extras.getInt("app.player.musictube.extra.ACTION_ID");
                // getInt returns 0 for a missing key, so extras without ACTION_ID also finish the
                // activity; ids other than 0, 5 and 6 do nothing.
                if (actionId != 0) {
                    if (actionId == 5) {
                        hideSystemUi();
                        return;
                    }
                    if (actionId == 6) {
                        showSystemUi();
                        return;
                    }
                    return;
                }
                activity.finish();
                release();
                return;
            }
            return;
        }
        // The activity was already cleared by release, so this call returns at once.
        release();
    }

    private void hideSystemUi() {
        // Immersive sticky mode lets a swipe reveal the bars briefly, after which they hide again.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUi() {
        // Replacing the flags with LAYOUT_STABLE alone drops the fullscreen and hide-navigation
        // flags, which brings the bars back.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void release() {
        // A finish through action 0 has released already; DecorActivity.onStop releases again.
        if (activity == null) return;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        receiver = null;
        activity = null;
    }
}
