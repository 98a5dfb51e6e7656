/*
 * Gson fills the private fields by name, so the class needs no setters; a field missing from the
 * JSON stays false or null.
 */
package app.player.musictube.api.mp3studio.response;

/**
 * The backend's answer to an update check.
 */
public class UpdateInfo {
    private boolean newerVersion;
    private boolean critical;
    private String downloadLink;
    private String info;

    public boolean isNewerVersion() {
        return newerVersion;
    }

    public boolean isCritical() {
        return critical;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getInfo() {
        return info;
    }
}
