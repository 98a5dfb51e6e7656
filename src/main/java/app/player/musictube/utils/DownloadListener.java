/*
 * Callbacks reporting a Track's download start, success or failure.
 */
package app.player.musictube.utils;

import app.player.musictube.conversion.Track;

public interface DownloadListener {
    void onDownloadStarted(Track track);

    void onDownloadSuccess(Track track);

    void onDownloadError(Track track);
}
