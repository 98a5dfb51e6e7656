package app.player.musictube.model;

import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.youtube2.YouTubeSearchItem;

import io.realm.RealmObject;
import io.realm.r0;
import io.realm.s0;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are read and written only through the paired accessors. The public getters and
 * setters wrap those.
 */
public class Video extends RealmObject implements s0 {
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
        ServiceLocator.getInstance().toggleSelection(entry);
        // managed objects are updated through the service; plain copies are flipped here
        if (!(entry instanceof r0)) {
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
        return this instanceof r0;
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

    @Override
    public void d(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int h() {
        return mode;
    }

    @Override
    public void j(int mode) {
        this.mode = mode;
    }

    @Override
    public void k(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public int f() {
        return position;
    }

    @Override
    public void i(int position) {
        this.position = position;
    }

    @Override
    public long p() {
        return timestamp;
    }

    @Override
    public void N(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String g() {
        return videoId;
    }

    @Override
    public boolean X() {
        return cached;
    }

    @Override
    public void H(boolean cached) {
        this.cached = cached;
    }

    @Override
    public String c() {
        return thumbnail;
    }

    @Override
    public boolean m() {
        return isPlaylist;
    }

    @Override
    public void K(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    @Override
    public void z(Date date) {
        addedDate = date;
    }

    @Override
    public Date T() {
        return addedDate;
    }

    @Override
    public int D() {
        return playlistId;
    }

    @Override
    public void E(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public String b() {
        return title;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public boolean I() {
        return selected;
    }

    @Override
    public void q(boolean selected) {
        this.selected = selected;
    }
}
