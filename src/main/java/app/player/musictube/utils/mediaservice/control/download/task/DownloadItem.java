/*
 * Holds the state of one queued track: its local file path, source url, flags and the percent
 * shown to the user. setUrl rebuilds the path from the track title and format, so setUrl or
 * setPath must run before getPath or needsConversion. Progress arrives through setProgress, and
 * nextPercent turns it into the displayed value, which creeps slowly forward while the raw
 * progress sits at 60. Items are ordered by their track and keyed by the track's rank index.
 */
package app.player.musictube.utils.mediaservice.control.download.task;

import android.graphics.Bitmap;

import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;

import java.io.File;

public class DownloadItem implements Comparable<DownloadItem> {

    private Bitmap bitmap;
    private boolean enabled;
    private String folder;
    private boolean nsigDecoded;
    private Track media;
    private boolean nsigNeeded;
    private int progress;
    private String path;
    private int tick;
    private long totalBytes;
    private String url;
    /**
     * Start of the conversion phase's percent range, 60 unless the constructor is given another
     * value; nextPercent overwrites it with the crept value.
     */
    private int displayPercent;
    private int bonus;

    public DownloadItem(Track item, String directory) {
        tick = 0;
        displayPercent = 60;
        enabled = true;
        nsigNeeded = false;
        nsigDecoded = false;
        this.media = item;
        this.folder = directory + "/";
    }

    public DownloadItem(Track item, String directory, int displayPercent) {
        this(item, directory);
        this.displayPercent = displayPercent;
    }

    private void updatePath() {
        path = folder + File.separator + buildFileName();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    private String buildFileName() {
        String fileName = AppUtils.sanitizeFileName(media.getTitleText());
        // An mp3 track is saved with an m4a extension; every other format keeps its own.
        String extension = media.getFile().equals("mp3") ? "m4a" : media.getFile();
        return fileName + "." + extension;
    }

    // While progress stays at 60, adds one bonus point every ten ticks
    private void advanceTick() {
        // The tick != 0 check skips the first call, so the first bonus lands on the eleventh call,
        // once tick has reached 10, and tick then restarts.
        if(progress == 60 && tick != 0 && tick % 10 == 0) {
            bonus += 1;
            tick = 0;
        }
        tick += 1;
    }

    public int nextPercent() {
        if(progress != 60) {
            return progress;
        }
        advanceTick();
        // Past 90 the result is capped at 90 and not stored, so displayPercent keeps its last
        // uncapped value; for example, progress 60 with bonus 31 returns 90.
        if (progress + bonus > 90) {
            return 90;
        }
        displayPercent = progress + bonus;
        return displayPercent;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(DownloadItem obj) {
        return media.compareTo(obj.getMedia());
    }

    public String getFolder() {
        return folder;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public String getFullFileName() {
        return media.getFullFileName();
    }

    public String getExtension() {
        return media.getFile();
    }

    public Track getMedia() {
        return media;
    }

    public int getId() {
        // This rank index is the key ItemStore files the item under, so two items with the same
        // rank share one slot.
        return media.getRankIndex();
    }

    public int getDisplayPercent() {
        return this.displayPercent;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getThumbnailUrl() {
        return this.media.getUrlText();
    }

    public String getPath() {
        return this.path;
    }

    public String getVideoId() {
        return this.media.getPathText();
    }

    /**
     * Extensions are compared including their dot; conversion is skipped only when the stored file
     * already has the target extension and the track starts at 0 and runs for its full duration.
     */
    public boolean needsConversion() {
        String extension = path.substring(path.lastIndexOf("."));
        String correctExt = getFullFileName().substring(getFullFileName().lastIndexOf("."));
        boolean inTime = media.getPositionIndex() == 0
                && media.getLengthSeconds() == media.getDurationSeconds();
        return !(extension.equals(correctExt) && inTime);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocal() {
        return media.isSelectedFlag();
    }

    public boolean isNsigNeeded() {
        return nsigNeeded;
    }

    public boolean isNsigDecoded() {
        return nsigDecoded;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUrl(String url) {
        this.url = url;
        // This replaces any path given earlier through setPath.
        updatePath();
    }

    public void setNsigNeeded(boolean nsigNeeded) {
        this.nsigNeeded = nsigNeeded;
    }

    public void setNsigDecoded(boolean nsigDecoded) {
        this.nsigDecoded = nsigDecoded;
    }

}
