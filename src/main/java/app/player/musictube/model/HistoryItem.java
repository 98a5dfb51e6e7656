/*
 * Realm record of a video id, title, thumbnail and a long time value; the public getters read
 * title, thumbnail and time through the realmGet$ accessors.
 */
package app.player.musictube.model;

import io.realm.RealmObject;

/**
 * One watched-video entry. Each realmGet$/realmSet$ pair below stores one field.
 */
public class HistoryItem extends RealmObject {
    private String title;
    private String videoId;
    private long time;
    private String thumbnail;

    /**
     * Title and thumbnail start as empty strings, so a record built this way holds no null for
     * them until they are set.
     */
    public HistoryItem() {
        realmSet$title("");
        realmSet$thumbnail("");
    }

    public HistoryItem(String videoId, String title, String thumbnail, long time) {
        // The empty defaults are overwritten by the arguments straight after, so null arguments
        // still end up stored as null.
        realmSet$title("");
        realmSet$thumbnail("");
        realmSet$videoId(videoId);
        realmSet$title(title);
        realmSet$thumbnail(thumbnail);
        realmSet$time(time);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public long getTime() {
        return realmGet$time();
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String realmGet$thumbnail() {
        return thumbnail;
    }

    public void realmSet$videoId(String videoId) {
        this.videoId = videoId;
    }

    public String realmGet$videoId() {
        return videoId;
    }

    public void realmSet$time(long time) {
        this.time = time;
    }

    public long realmGet$time() {
        return time;
    }
}
