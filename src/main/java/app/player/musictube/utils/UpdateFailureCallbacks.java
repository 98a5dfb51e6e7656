/*
 * Contract for counting update-check results and deciding whether to warn the user.
 */
package app.player.musictube.utils;

import android.content.Context;

public interface UpdateFailureCallbacks {

    void recordFailure();

    void recordSuccess();

    void maybeShowDialog(Context context);
}
