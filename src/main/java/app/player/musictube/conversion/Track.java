package app.player.musictube.conversion;

import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for a track. It sorts by rank and holds its file and display details.
 */
public class Track extends RealmObject implements Comparable<Track> {

    private String title;
    private String url;
    private String path;
    private String channel;
    private String album;
    private String thumbnail;
    private String fileName;
    private int position;
    private int length;
    private int duration;
    private int status;

    @PrimaryKey
    private int id;
    private boolean selected;
    private boolean cached;

    /**
     * Defaults: status 0, empty thumbnail, not selected, rank -1.
     */
    public Track(){
        this.f0(0);
        this.C("");
        this.t(false);
        this.e(-1);
    }

    public Track(String name, String ext, String path, String channel, int position, int length, int duration, String videoId){
        this.f0(0);
        this.C("");
        this.t(false);
        this.e(-1);

        this.a(name);
        this.o(channel);
        this.R(position);
        this.F(length);
        this.i(duration);
        this.k(path);
        this.d(videoId);

        // ext is "extension" or "extension number". For example, name "Song" with ext "mp3 2"
        // gives title "Song_2", fileName "mp3" and selected true. Three or more parts add no
        // suffix and keep only the first part.
        String[] fileParts = ext.split(" ");
        String duplicate = "";
        if(fileParts.length == 2){
            duplicate = "_" + fileParts[1];
        }
        this.a(this.b() + duplicate);
        // selected is set only when a numeric suffix was added.
        this.t(!duplicate.isEmpty());
        r(fileParts[0]);
    }

    public Track(Video v, String ext, int duration, int size, String path){
        this.f0(0);
        this.C("");
        this.t(false);
        this.e(-1);

        this.a(v.getTitle());
        this.o(path);
        this.R(duration);
        this.F(size);
        this.i(v.getPosition());
        this.k(v.getVideoId());
        this.d(v.getThumbnail());

        String[] fileParts = ext.split(" ");
        String duplicate = "";
        if(fileParts.length == 2){
            duplicate = "_" + fileParts[1];
        }
        this.a(this.b() + duplicate);
        this.t(!duplicate.isEmpty());
        r(fileParts[0]);
    }

    /**
     * Sorts by rank in ascending order. Unranked tracks hold -1.
     */
    @Override
    public int compareTo(Track o) {
        return this.l() - o.getRankIndex();
    }

    public void setThumbnailText(String thumbnail) {
        this.C(thumbnail);
    }

    public int getDurationSeconds() {
        return this.f();
    }

    public String getThumbnailUrl() {
        return this.v();
    }

    public String getFullFileName() {
        // The channel is put directly before the file name with no separator, so it must supply
        // any path separator itself.
        String file = AppUtils.sanitizeFileName(this.b()) + "." + this.V();
        return this.a0() + file;
    }

    public String getFile() {
        return this.V();
    }

    public void setChannelName(String channel) {
        this.o(channel);
    }

    public int getRankIndex() {
        return this.l();
    }

    public void setRankValue(int rank) {
        this.e(rank);
    }

    public int getStatusCode() {
        return this.S();
    }

    public void setStatusValue(int status) {
        this.f0(status);
    }

    public int getLengthSeconds() {
        return J();
    }

    public String getAlbumName() {
        return M();
    }

    public int getPositionIndex() {
        return this.c0();
    }

    public String getUrlText() {
        return this.c();
    }

    public String getTitleText() {
        return this.b();
    }

    public String getPathText() {
        return this.g();
    }

    public boolean isSelectedFlag() {
        return this.O();
    }

    public boolean isCachedFlag() {
        return this.u();
    }

    /**
     * Resets the track for download under a channel and album. It clears the rank and selection,
     * marks the track cached and copies duration into length.
     */
    public void prepareDownload(String channel, String album) {
        this.e(-1);
        this.t(false);
        this.d0(true);
        this.o(channel);
        this.L(album);
        this.R(0);
        this.F(this.f());
        // The extension is set to mp3 before the unique name is built, because
        // createUniqueFileName reads it.
        this.r("mp3");
        this.a(AppUtils.createUniqueFileName(channel, this.V(), this.b(), 0));
    }

    public void C(String s) {
        this.thumbnail = s;
    }

    public void F(int n) {
        this.length = n;
    }

    public int J() {
        return this.length;
    }

    public void L(String s) {
        this.album = s;
    }

    public String M() {
        return this.album;
    }

    public boolean O() {
        return this.selected;
    }

    public void R(int n) {
        this.position = n;
    }

    public int S() {
        return status;
    }

    public String V() {
        return this.fileName;
    }

    public void a(String s) {
        title = s;
    }

    public String a0() {
        return channel;
    }

    public String b() {
        return title;
    }

    public String c() {
        return url;
    }

    public int c0() {
        return position;
    }

    public void d(String s) {
        url = s;
    }

    public void d0(boolean b) {
        this.cached = b;
    }

    public void e(int n) {
        this.id = n;
    }

    public int f() {
        return this.duration;
    }

    public void f0(int n) {
        status = n;
    }

    public String g() {
        return this.path;
    }

    public void i(int n) {
        this.duration = n;
    }

    public void k(String s) {
        this.path = s;
    }

    public int l() {
        return this.id;
    }

    public void o(String s) {
        channel = s;
    }

    public void r(String s) {
        this.fileName = s;
    }

    public void t(boolean b) {
        this.selected = b;
    }

    public boolean u() {
        return this.cached;
    }

    public String v() {
        return this.thumbnail;
    }
}
