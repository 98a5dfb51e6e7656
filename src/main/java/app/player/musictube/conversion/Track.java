/*
 * Realm-persisted track with a primary-key id, text fields for title, url, path, channel, album,
 * thumbnail and file extension, numeric position, length, duration and status, and selected and
 * cached flags. Every constructor starts from status 0, an empty thumbnail, unselected and id -1.
 * The two data constructors split an extension argument on a space to set fileName and mark
 * duplicates, and prepareDownload rewrites a track as a cached mp3 file. The readable-named
 * accessors wrap realmGet$ and realmSet$, which read and write the fields directly.
 */
package app.player.musictube.conversion;

import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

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

    public Track(){
        this.realmSet$status(0);
        this.realmSet$thumbnail("");
        this.realmSet$selected(false);
        this.realmSet$id(-1);
    }

    public Track(String name, String ext, String path, String channel, int position, int length, int duration, String videoId){
        this.realmSet$status(0);
        this.realmSet$thumbnail("");
        this.realmSet$selected(false);
        this.realmSet$id(-1);

        this.realmSet$title(name);
        this.realmSet$channel(channel);
        this.realmSet$position(position);
        this.realmSet$length(length);
        this.realmSet$duration(duration);
        this.realmSet$path(path);
        this.realmSet$url(videoId);

        // ext is either an extension alone or an extension, a space and a suffix. "mp3 2" gives
        // fileName "mp3", title suffix "_2" and selected true, while "mp3" leaves the title
        // unchanged and selected false. A value with more than one space adds no suffix and keeps
        // only the first part.
        String[] fileParts = ext.split(" ");
        String duplicate = "";
        if(fileParts.length == 2){
            duplicate = "_" + fileParts[1];
        }
        this.realmSet$title(this.realmGet$title() + duplicate);
        this.realmSet$selected(!duplicate.isEmpty());
        realmSet$fileName(fileParts[0]);
    }

    /**
     * Maps Video fields onto track fields: channel takes the path argument, position the duration
     * argument, length the size, duration the video's getPosition, path the video id and url the
     * thumbnail.
     */
    public Track(Video v, String ext, int duration, int size, String path){
        this.realmSet$status(0);
        this.realmSet$thumbnail("");
        this.realmSet$selected(false);
        this.realmSet$id(-1);

        this.realmSet$title(v.getTitle());
        this.realmSet$channel(path);
        this.realmSet$position(duration);
        this.realmSet$length(size);
        this.realmSet$duration(v.getPosition());
        this.realmSet$path(v.getVideoId());
        this.realmSet$url(v.getThumbnail());

        String[] fileParts = ext.split(" ");
        String duplicate = "";
        if(fileParts.length == 2){
            duplicate = "_" + fileParts[1];
        }
        this.realmSet$title(this.realmGet$title() + duplicate);
        this.realmSet$selected(!duplicate.isEmpty());
        realmSet$fileName(fileParts[0]);
    }

    @Override
    public int compareTo(Track o) {
        return this.realmGet$id() - o.getRankIndex();
    }

    public void setThumbnailText(String thumbnail) {
        this.realmSet$thumbnail(thumbnail);
    }

    public int getDurationSeconds() {
        return this.realmGet$duration();
    }

    public String getThumbnailUrl() {
        return this.realmGet$thumbnail();
    }

    /**
     * Joins channel, sanitized title, "." and fileName without adding a separator after channel,
     * so channel must already end in one when a path is meant. For example, "music/", "Song" and
     * "mp3" give "music/Song.mp3" if sanitizing leaves "Song" unchanged.
     */
    public String getFullFileName() {
        String file = AppUtils.sanitizeFileName(this.realmGet$title()) + "." + this.realmGet$fileName();
        return this.realmGet$channel() + file;
    }

    public String getFile() {
        return this.realmGet$fileName();
    }

    public void setChannelName(String channel) {
        this.realmSet$channel(channel);
    }

    public int getRankIndex() {
        return this.realmGet$id();
    }

    public void setRankValue(int rank) {
        this.realmSet$id(rank);
    }

    public int getStatusCode() {
        return this.realmGet$status();
    }

    public void setStatusValue(int status) {
        this.realmSet$status(status);
    }

    public int getLengthSeconds() {
        return realmGet$length();
    }

    public String getAlbumName() {
        return realmGet$album();
    }

    public int getPositionIndex() {
        return this.realmGet$position();
    }

    public String getUrlText() {
        return this.realmGet$url();
    }

    public String getTitleText() {
        return this.realmGet$title();
    }

    public String getPathText() {
        return this.realmGet$path();
    }

    public boolean isSelectedFlag() {
        return this.realmGet$selected();
    }

    public boolean isCachedFlag() {
        return this.realmGet$cached();
    }

    /**
     * Resets the id to -1, clears selection, marks the track cached, sets channel and album,
     * zeroes position, copies duration into length and sets fileName to mp3. The title is then
     * replaced by createUniqueFileName, built from the new channel, the extension and the old
     * title. fileName must be set before that call because its new value is passed in.
     */
    public void prepareDownload(String channel, String album) {
        this.realmSet$id(-1);
        this.realmSet$selected(false);
        this.realmSet$cached(true);
        this.realmSet$channel(channel);
        this.realmSet$album(album);
        this.realmSet$position(0);
        this.realmSet$length(this.realmGet$duration());
        this.realmSet$fileName("mp3");
        this.realmSet$title(AppUtils.createUniqueFileName(channel, this.realmGet$fileName(), this.realmGet$title(), 0));
    }

    public void realmSet$thumbnail(String s) {
        this.thumbnail = s;
    }

    public void realmSet$length(int n) {
        this.length = n;
    }

    public int realmGet$length() {
        return this.length;
    }

    public void realmSet$album(String s) {
        this.album = s;
    }

    public String realmGet$album() {
        return this.album;
    }

    public boolean realmGet$selected() {
        return this.selected;
    }

    public void realmSet$position(int n) {
        this.position = n;
    }

    public int realmGet$status() {
        return status;
    }

    public String realmGet$fileName() {
        return this.fileName;
    }

    public void realmSet$title(String s) {
        title = s;
    }

    public String realmGet$channel() {
        return channel;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$url() {
        return url;
    }

    public int realmGet$position() {
        return position;
    }

    public void realmSet$url(String s) {
        url = s;
    }

    public void realmSet$cached(boolean b) {
        this.cached = b;
    }

    public void realmSet$id(int n) {
        this.id = n;
    }

    public int realmGet$duration() {
        return this.duration;
    }

    public void realmSet$status(int n) {
        status = n;
    }

    public String realmGet$path() {
        return this.path;
    }

    public void realmSet$duration(int n) {
        this.duration = n;
    }

    public void realmSet$path(String s) {
        this.path = s;
    }

    public int realmGet$id() {
        return this.id;
    }

    public void realmSet$channel(String s) {
        channel = s;
    }

    public void realmSet$fileName(String s) {
        this.fileName = s;
    }

    public void realmSet$selected(boolean b) {
        this.selected = b;
    }

    public boolean realmGet$cached() {
        return this.cached;
    }

    public String realmGet$thumbnail() {
        return this.thumbnail;
    }
}
