/*
 * Activity that, when started with the DECOR_START extra set, creates a FullscreenHelper from the
 * UI_FLAGS extra and sends a local START_ACCESS broadcast. Every loss of window focus sends a
 * local MINIMIZE_PLAYER broadcast, whether or not the decor was started. onStop releases the
 * helper.
 */
package app.player.musictube.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.player.musictube.utils.FullscreenHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DecorActivity extends Activity {

    /**
     * Null when the decor was not started or the helper was already released.
     */
    private FullscreenHelper fullscreenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldStartDecor()) {
            boolean uiFlags = getIntent().getBooleanExtra("app.player.musictube.extra.UI_FLAGS", false);
            fullscreenHelper = new FullscreenHelper(this, uiFlags);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("app.player.musictube.action.START_ACCESS"));

        }
    }

    private boolean shouldStartDecor() {
        return getIntent().getBooleanExtra("app.player.musictube.extra.DECOR_START", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fullscreenHelper != null) {
            fullscreenHelper.release();
            // Cleared so a later onStop does not release the same helper twice.
            fullscreenHelper = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus) {
            Intent minimizeIntent = new Intent("app.player.musictube.action.MINIMIZE_PLAYER");
            LocalBroadcastManager.getInstance(this).sendBroadcast(minimizeIntent);
        }

    }


}
