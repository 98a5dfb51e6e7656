/*
 * Realm model of one video entry. It holds a title, thumbnail and id, the playlist and mode it
 * belongs to, flags and an added date, and it has helpers that build entries from YouTube search
 * results. The constructors start playlistId at -1 and timestamp at 0; Playlist code later
 * overwrites playlistId and mode when a video joins a list. isLive reads the isPlaylist field,
 * which the six-argument constructor sets from its isLive argument. Selection toggling goes
 * through the media repository, with a local flip for copies not stored in Realm.
 */
package app.player.musictube.model;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchItem;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Video extends RealmObject {
    private String title;
    private String thumbnail;
    private String videoId;
    private int playlistId;
    private int mode;
    private int position;
    private boolean isPlaylist;
    private long timestamp;
    private boolean cached;
    private Date addedDate;
    private boolean selected;

    public Video() {
        realmSet$playlistId(-1);
        realmSet$timestamp(0);
    }

    public Video(int mode, String title, String thumbnail, String videoId, int position) {
        realmSet$playlistId(-1);
        realmSet$timestamp(0);
        this.realmSet$title(title);
        this.realmSet$thumbnail(thumbnail);
        this.realmSet$videoId(videoId);
        this.realmSet$mode(mode);
        this.realmSet$position(position);
    }

    public Video(int mode, String title, String thumbnail, String videoId, int position, boolean isLive) {
        realmSet$playlistId(-1);
        realmSet$timestamp(0);
        this.realmSet$title(title);
        this.realmSet$thumbnail(thumbnail);
        this.realmSet$videoId(videoId);
        this.realmSet$mode(mode);
        this.realmSet$position(position);
        // A true isLive argument here makes Playlist.rebuildQueue leave the video out of the
        // queue.
        this.realmSet$isPlaylist(isLive);
    }

    public static void toggleSelection(Video entry) {
        // The repository call runs in both cases; afterwards an unmanaged copy that was unselected
        // reads as selected.
        ServiceLocator.getMediaRepository().toggleVideo(entry);
        // managed objects are updated through the service; plain copies are flipped here
        if (!entry.isManaged()) {
            entry.setSelected(!entry.isSelected());
        }
    }

    public static List<Video> convertList(List<YouTubeSearchItem> in, int mode) {
        // One Video per search item, in input order; an empty input returns an empty list.
        List<Video> out = new ArrayList<>();
        for (YouTubeSearchItem v : in) {
            out.add(Video.fromResponse(v, mode));
        }
        return out;
    }

    public static Video fromResponse(YouTubeSearchItem entry, int mode) {
        // preview becomes the thumbnail, id the videoId and duration the position; playlistId
        // stays -1 and isPlaylist false.
        return new Video(mode, entry.title, entry.preview, entry.id, entry.duration);
    }

    public void setAddedDate(Date date) {
        realmSet$addedDate(date);
    }

    public void setSelected(boolean selected) {
        realmSet$selected(selected);
    }

    public void setMode(int mode) {
        realmSet$mode(mode);
    }

    public void setPlaylistId(int playlistId) {
        realmSet$playlistId(playlistId);
    }

    public int getPosition() {
        return realmGet$position();
    }

    public String getModeName() {
        // -1 and any code not listed below both give undefined; for example, mode 4 or 5 returns
        // undefined.
        if (getMode() == -1) {
            return "undefined";
        }
        switch (getMode()) {
            case 0:
                return "Popular";
            case 1:
                return "Latest";
            case 7:
                return "Recent";
            case 9:
                return "Related";
            case 3:
                return "Search";
            case 2:
                return "Genre";
            // Mode 6 is the value the queue helpers in Playlist stamp on their entries.
            case 6:
                return "Custom";
            default:
                return "undefined";
        }
    }

    public int getMode() {
        return realmGet$mode();
    }

    public int getPlaylistId() {
        return realmGet$playlistId();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public boolean isSelected() {
        return realmGet$selected();
    }

    public boolean isLive() {
        return realmGet$isPlaylist();
    }

    public boolean isCached() {
        return realmGet$cached();
    }

    /**
     * Same as isManaged: true only for an object attached to a Realm.
     */
    public boolean isStoredInRealm() {
        return isManaged();
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getVideoId() {
        return realmGet$videoId();
    }

    public boolean isComplete() {
        // An entry counts as complete only with a title, a videoId and a non-zero position, so a
        // search result with duration 0 is incomplete.
        return !(realmGet$title() == null || realmGet$position() == 0 || realmGet$videoId() == null);
    }

    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int realmGet$mode() {
        return mode;
    }

    public void realmSet$mode(int mode) {
        this.mode = mode;
    }

    public void realmSet$videoId(String videoId) {
        this.videoId = videoId;
    }

    public int realmGet$position() {
        return position;
    }

    public void realmSet$position(int position) {
        this.position = position;
    }

    public long realmGet$timestamp() {
        return timestamp;
    }

    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String realmGet$videoId() {
        return videoId;
    }

    public boolean realmGet$cached() {
        return cached;
    }

    public void realmSet$cached(boolean cached) {
        this.cached = cached;
    }

    public String realmGet$thumbnail() {
        return thumbnail;
    }

    public boolean realmGet$isPlaylist() {
        return isPlaylist;
    }

    public void realmSet$isPlaylist(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public void realmSet$addedDate(Date date) {
        addedDate = date;
    }

    public Date realmGet$addedDate() {
        return addedDate;
    }

    public int realmGet$playlistId() {
        return playlistId;
    }

    public void realmSet$playlistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public boolean realmGet$selected() {
        return selected;
    }

    public void realmSet$selected(boolean selected) {
        this.selected = selected;
    }
}
