/*
 * Gson fills these fields by name from one feed entry. toVideoItem copies them, together with a
 * mode the caller gives, into a new Video.
 */
package app.player.musictube.api.mp3studio.responses;

import app.player.musictube.model.Video;

/**
 * One video of a backend feed; duration is in seconds.
 */
public class PlaylistItemResponse {
    public String videoId;
    public String title;
    public String thumbnail;
    public int duration;

    public Video toVideoItem(int mode) {
        return new Video(mode, title, thumbnail, videoId, duration);
    }
}
