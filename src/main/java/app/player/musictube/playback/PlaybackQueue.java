/*
 * Tracks a position in a playlist together with a copied current video. Each load method sets the
 * playlist and index, then calls updateCurrentVideo, which resets an out-of-range index and copies
 * the item through the repository. next and previous move the index and refresh that copy, and a
 * current video with mode 9 blocks both. A load method must run before indexOfVideo,
 * getCurrentVideoId or getCurrent, which read the playlist without a null check.
 */
package app.player.musictube.playback;

import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;

public class PlaybackQueue {

    /**
     * Used only to copy playlist items into currentVideo.
     */
    private final MediaRepository repository;

    private Playlist playlist;
    private int index;
    private Video currentVideo;

    public PlaybackQueue(MediaRepository repository) {
        this.repository = repository;
    }

    /**
     * An index below 0 or at or past the end is reset to 0, e.g. index 5 on a 3-item playlist reads
     * item 0. An empty playlist has no current video.
     */
    private void updateCurrentVideo() {
        if (playlist == null || !playlist.isValid()) {
            currentVideo = null;
        } else {
            if (index < 0 || index >= playlist.getVideos().size()) {
                index = 0;
            }

            // An empty playlist still leaves index at 0 and yields no current video.
            Video videoPlaylistItem = playlist.getVideos().isEmpty() ? null : playlist.getVideos().get(index);
            if (videoPlaylistItem != null) {
                currentVideo = repository.copyVideoItem(videoPlaylistItem);
            } else {
                currentVideo = null;
            }
        }
    }

    public int indexOfVideo(String videoId) {
        if (videoId == null || !playlist.isValid()) {
            return -1;
        }
        for (int i = 0; i < playlist.getVideos().size(); i++) {
            Video video = playlist.getVideos().get(i);
            // Null, invalid or id-less items are skipped, and the first match wins when an id
            // appears twice.
            if (video != null && video.isValid() && video.getVideoId() != null && video.getVideoId().equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    public int getIndex() {
        return index;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Returns 0 with no current video and whenever isLive() is true.
     */
    public int getCurrentDuration() {
        if (currentVideo != null && currentVideo.isValid() && !currentVideo.isLive()) {
            return currentVideo.getPosition();
        }
        return 0;
    }

    public String getCurrentVideoId() {
        // An index past the end gives an empty string, for example index 3 on a 3-item list.
        // Negative indexes do not reach here because updateCurrentVideo resets them.
        if (!playlist.isValid() || index >= playlist.getVideos().size()) {
            return "";
        }
        Video video = playlist.getVideos().get(index);
        return video != null ? video.getVideoId() : "";
    }

    public Video getCurrent() {
        if (playlist.isValid() && index < playlist.getVideos().size()) {
            return playlist.getVideos().get(index);
        }
        return null;
    }

    public boolean isRelated() {
        return currentVideo != null && currentVideo.isValid() && currentVideo.getMode() == 9;
    }

    public boolean next(String currentId) {
        if (isRelated() || currentVideo == null || !currentVideo.isValid()) {
            return false;
        }
        String pendingId = getCurrentVideoId();
        // When the id at the queue position differs from the one the caller is playing, the method
        // returns true without moving. For example, if index 2 holds "b" while the caller still
        // plays "a", the caller can load "b" next.
        if (pendingId != null && !pendingId.isEmpty() && !currentId.equals(pendingId)) {
            return true;
        }
        // On the last item this fails: with size 3 and index 2, 3 < 3 is false, so the method
        // returns false.
        if (playlist.isValid() && index + 1 < playlist.getVideos().size()) {
            index++;
            updateCurrentVideo();
            return true;
        }
        return false;
    }

    public boolean previous() {
        if (isRelated()) {
            return false;
        }

        boolean result = false;
        // At index 0 nothing changes and the method returns false.
        if (index - 1 >= 0) {
            index--;
            updateCurrentVideo();
            result = true;
        }
        return result;
    }

    /**
     * No bounds check here; updateCurrentVideo resets values below 0 or at or past the end to 0.
     */
    public void setIndex(int index) {
        this.index = index;
        updateCurrentVideo();
    }

    /**
     * index is left unchanged, so getCurrentVideo and getCurrent can differ afterwards.
     */
    public void setCurrentVideo(Video video) {
        this.currentVideo = repository.copyVideoItem(video);
    }

    public void loadPlaylist(Playlist playlist) {
        this.playlist = playlist;
        this.index = 0;
        updateCurrentVideo();
    }

    public void loadPlaylistAt(Playlist playlist, int index) {
        this.playlist = playlist;
        this.index = index;
        updateCurrentVideo();
    }

    public void loadPlaylistVideo(Playlist playlist, String videoId) {
        this.playlist = playlist;
        // A video that is not found gives -1, which updateCurrentVideo resets to 0, so the queue
        // starts at the first item.
        this.index = indexOfVideo(videoId);
        updateCurrentVideo();
    }
}
