package app.player.musictube.model;

import io.realm.RealmObject;

/**
 * One watched-video entry. Each accessor pair below stores one field: G/A title, Q/W thumbnail,
 * e0/y videoId, x/s time.
 */
public class HistoryItem extends RealmObject {
    private String title;
    private String videoId;
    private long time;
    private String thumbnail;

    public HistoryItem() {
        // Title and thumbnail start as empty strings, not null. videoId is left null.
        G("");
        Q("");
    }

    public HistoryItem(String videoId, String title, String thumbnail, long time) {
        // The empty defaults are overwritten right after, so a null argument still ends up stored
        // as null.
        G("");
        Q("");
        e0(videoId);
        G(title);
        Q(thumbnail);
        x(time);
    }

    public String getTitle() {
        return A();
    }

    public String getThumbnail() {
        return W();
    }

    public long getTime() {
        return s();
    }

    public String A() {
        return title;
    }

    public void G(String title) {
        this.title = title;
    }

    public void Q(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String W() {
        return thumbnail;
    }

    public void e0(String videoId) {
        this.videoId = videoId;
    }

    public String y() {
        return videoId;
    }

    public void x(long time) {
        this.time = time;
    }

    public long s() {
        return time;
    }
}
