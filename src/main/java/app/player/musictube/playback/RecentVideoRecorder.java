/*
 * Adds each played video to the recently watched playlist, skipping invalid items, items that
 * already come from that list, and live items. A video already present is touched in place. A new
 * one is appended while the list is small enough, and otherwise goes through
 * Playlist.replaceFirstVideo.
 */
package app.player.musictube.playback;

import app.player.musictube.database.MediaRepository;
import app.player.musictube.error.AppException;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;

import io.realm.Realm;

public class RecentVideoRecorder {
    private final MediaRepository repository = ServiceLocator.getMediaRepository();
    private final AnalyticsService logger = ServiceLocator.getAnalyticsService();

    public void record(Video video) {
        if (!video.isValid()) {
            return;
        }

        // playlist id 1 holds the recently watched videos
        if (video.getPlaylistId() == 1) {
            return;
        }

        // Live items are never recorded.
        if (video.isLive()) {
            return;
        }

        // A missing id is logged as crash keys plus a non-fatal exception, and nothing is
        // recorded.
        if (video.getVideoId() == null) {
            logger.setCrashKey("title", video.getTitle() + "");
            logger.setCrashKey("duration", video.getPosition() + "");
            logger.setCrashKey("videoId", video.getVideoId() + "");
            logger.setCrashKey("isProxy", String.valueOf(video.isManaged()));
            logger.setCrashKey("isLive", String.valueOf(video.isLive()));
            logger.recordException(new AppException("AddVideoToRecent: videoId = null"));
            return;
        }

        Playlist playlist = repository.getPlaylist(1);
        if (playlist == null) {
            return;
        }

        // The instance is opened for this write alone and closed after it.
        Realm realm = Realm.getDefaultInstance();
        // Membership is checked with the playlist's getIndex(), while the touch call names
        // playlist 1 directly.
        if (repository.containsVideo(playlist.getIndex(), video.getVideoId())) {
            repository.touchVideoInPlaylist(1, video.getVideoId());
        } else if (playlist.getVideos().size() <= 30) {
            playlist.addVideo(repository.copyVideoItem(video));
            playlist.save(realm);
        } else {
            Playlist.replaceFirstVideo(realm, playlist, video);
        }
        realm.close();
    }
}
