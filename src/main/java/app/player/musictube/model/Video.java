package app.player.musictube.model;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchItem;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are read and written only through the paired accessors. The public getters and
 * setters wrap those.
 */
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
        // playlistId starts at -1 and timestamp at 0. isPlaylist, cached and selected start false.
        E(-1);
        N(0);
    }

    public Video(int mode, String title, String thumbnail, String videoId, int position) {
        E(-1);
        N(0);
        this.a(title);
        this.d(thumbnail);
        this.k(videoId);
        this.j(mode);
        this.i(position);
    }

    public Video(int mode, String title, String thumbnail, String videoId, int position, boolean isPlaylist) {
        E(-1);
        N(0);
        this.a(title);
        this.d(thumbnail);
        this.k(videoId);
        this.j(mode);
        this.i(position);
        this.K(isPlaylist);
    }

    public static void toggleSelection(Video entry) {
        ServiceLocator.getMediaRepository().toggleVideo(entry);
        // managed objects are updated through the service; plain copies are flipped here
        if (!entry.isManaged()) {
            entry.setSelected(!entry.isSelected());
        }
    }

    /**
     * Yields one Video per search item, in the same order, all with the same mode.
     */
    public static List<Video> convertList(List<YouTubeSearchItem> in, int mode) {
        List<Video> out = new ArrayList<>();
        for (YouTubeSearchItem v : in) {
            out.add(Video.fromResponse(v, mode));
        }
        return out;
    }

    public static Video fromResponse(YouTubeSearchItem entry, int mode) {
        // The search item's duration is stored as position. isComplete treats a position of 0 as
        // incomplete.
        return new Video(mode, entry.title, entry.preview, entry.id, entry.duration);
    }

    public void setAddedDate(Date date) {
        z(date);
    }

    public void setSelected(boolean selected) {
        q(selected);
    }

    public void setMode(int mode) {
        j(mode);
    }

    public void setPlaylistId(int playlistId) {
        E(playlistId);
    }

    public int getPosition() {
        return f();
    }

    public String getModeName() {
        // -1 and any code not listed below both map to "undefined".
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
            case 6:
                return "Custom";
            default:
                return "undefined";
        }
    }

    public int getMode() {
        return h();
    }

    public int getPlaylistId() {
        return D();
    }

    public long getTimestamp() {
        return p();
    }

    public boolean isSelected() {
        return I();
    }

    public boolean isPlaylist() {
        return m();
    }

    public boolean isCached() {
        return X();
    }

    public boolean isStoredInRealm() {
        return isManaged();
    }

    public String getThumbnail() {
        return c();
    }

    public String getTitle() {
        return b();
    }

    public String getVideoId() {
        return g();
    }

    public boolean isComplete() {
        // False when the title or videoId is null, or position is 0. Empty strings still count as
        // complete.
        return !(b() == null || f() == 0 || g() == null);
    }

    public void d(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int h() {
        return mode;
    }

    public void j(int mode) {
        this.mode = mode;
    }

    public void k(String videoId) {
        this.videoId = videoId;
    }

    public int f() {
        return position;
    }

    public void i(int position) {
        this.position = position;
    }

    public long p() {
        return timestamp;
    }

    public void N(long timestamp) {
        this.timestamp = timestamp;
    }

    public String g() {
        return videoId;
    }

    public boolean X() {
        return cached;
    }

    public void H(boolean cached) {
        this.cached = cached;
    }

    public String c() {
        return thumbnail;
    }

    public boolean m() {
        return isPlaylist;
    }

    public void K(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public void z(Date date) {
        addedDate = date;
    }

    public Date T() {
        return addedDate;
    }

    public int D() {
        return playlistId;
    }

    public void E(int playlistId) {
        this.playlistId = playlistId;
    }

    public String b() {
        return title;
    }

    public void a(String title) {
        this.title = title;
    }

    public boolean I() {
        return selected;
    }

    public void q(boolean selected) {
        this.selected = selected;
    }
}
