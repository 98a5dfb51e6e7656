/*
 * Observable state for one list row, carrying title, subtitle, label, description, index, count
 * and tag, plus display flags, a YouTubeNextLinkRequestData holder and an adapter reference. It
 * can be rebuilt from a PersistedState snapshot: PersistedState copies the text and number fields
 * from a live item, writeToParcel writes them in a fixed order, and the ListItemState constructor
 * copies them back. Flags, holder and listener are not part of the snapshot, so a rebuilt item
 * starts with them false or null.
 */
package app.player.musictube.conversion;

import android.os.Parcel;

import app.player.musictube.adapter.YoutubeVideoAdapter;
import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData;

public class ListItemState extends BaseModel {

    private String title;
    /**
     * Starts as the empty string rather than null, so getSubtitle returns non-null until
     * setSubtitle(null) is called.
     */
    private String subtitle = "";

    private int index;

    private boolean showing;

    private boolean enabled;

    private boolean visible;

    /**
     * Public, and copied into and out of PersistedState with the other text fields.
     */
    public String tag;

    private boolean loading;

    private YouTubeNextLinkRequestData holder = null;

    private String label;
    private String description;

    private int count;

    private YoutubeVideoAdapter listener;

    /**
     * Any SavedState is accepted, but only a PersistedState supplies values; for the base type
     * every field keeps its default, and subtitle stays the empty string.
     */
    public ListItemState(SavedState in){
        super(in);
        if(in instanceof PersistedState){
            PersistedState state = (PersistedState)in;
            this.title = state.title;
            this.index = state.index;
            this.tag = state.tag;
            this.subtitle = state.subtitle;
            this.count = state.count;
            this.label = state.label;
            this.description = state.description;
        }
    }

    public boolean isLoading() { return this.loading; }

    public void setListener(YoutubeVideoAdapter listener) { this.listener = listener; }

    public void setLabel(String label){ this.label = label; }

    /**
     * Unlike setLabel, setTitle, setSubtitle, setIndex and setCount, this setter notifies
     * observers, so views bound to the description update immediately.
     */
    public void setDescription(String description){
        this.description = description;
        notifyPropertyChanged(13);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        notifyPropertyChanged(36);
    }

    public void setCount(int count){this.count = count;}

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(42);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyPropertyChanged(30);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(43);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle){ this.subtitle = subtitle; }

    public void setIndex(int index){ this.index = index; }

    public void setHolder(YouTubeNextLinkRequestData holder){
        this.holder = holder;
    }

    public YoutubeVideoAdapter getListener() { return this.listener; }

    public String getLabel() {
        return this.label;
    }

    public String getDescription(){ return this.description; }

    public boolean isVisible(){ return this.visible; }

    public boolean isShowing(){
        return this.showing;
    }

    public int getCount() { return this.count; }

    public boolean isEnabled() { return this.enabled; }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() { return this.subtitle; }

    public YouTubeNextLinkRequestData getHolder(){ return this.holder; }

    public static class PersistedState extends SavedState {
        private final String title;
        private final int index;
        private final String tag;
        private final String subtitle;
        private final int count;
        private final String label;
        private final String description;

        /**
         * count comes from the argument, not from parent.count, so a snapshot can hold a different
         * count than the item; for example, PersistedState(item, 5) persists 5 whatever
         * item.getCount() returns.
         */
        public PersistedState(ListItemState parent, int count) {
            super(parent);
            this.title = parent.title;
            this.index = parent.index;
            this.tag = parent.tag;
            this.subtitle = parent.subtitle;
            this.count = count;
            this.label = parent.label;
            this.description = parent.description;
        }

        public int getCount() { return this.count; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.title);
            dest.writeInt(this.index);
            dest.writeString(this.tag);
            dest.writeString(this.subtitle);
            dest.writeInt(this.count);
            dest.writeString(this.label);
            dest.writeString(this.description);
        }
    }
}
