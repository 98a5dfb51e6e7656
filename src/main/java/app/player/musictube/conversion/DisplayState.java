/*
 * Bindable state for one displayed item: name, subtitle, thumbnail, url, several flags and a
 * progress value. Most setters store the value and then call notifyPropertyChanged with a fixed
 * property id, so bound views re-read the matching getter. setThumbnail stores its value without
 * sending a notice, so a bound view picks up a new thumbnail only at the next notice it receives.
 */
package app.player.musictube.conversion;

import androidx.databinding.BaseObservable;

public class DisplayState extends BaseObservable {
    private String name;
    private String subtitle;
    private String thumbnail;
    private boolean hidden;
    /**
     * loading and progress start at false and 0; the other fields keep Java defaults (null or
     * false) until they are set.
     */
    private boolean loading = false;
    private int progress = 0;
    private boolean active;
    private String url;
    private boolean enabled;

    public void refreshName(String name){
        notifyPropertyChanged(60);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(61);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isActive() {
        return active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(14);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(47);
    }

    public void setDurationMs(long durationMs) {

    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        notifyPropertyChanged(32);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        notifyPropertyChanged(35);
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyPropertyChanged(52);
    }
}
