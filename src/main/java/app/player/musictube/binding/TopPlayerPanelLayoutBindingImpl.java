/*
 * Implements the top panel binding. Setters store a variable and mark dirty bits, and observed
 * track changes add further bits through onChangePlayerState. Later, executeBindings applies all
 * pending bits to views in one pass. Each button click goes through a RowClickListener back to
 * onRowClick, which chooses an action by source id and calls whichever converter or player layout
 * is set at that moment. Every read or write of mDirtyFlags happens under the instance lock, and
 * executeBindings then works on a local copy.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.YouTubeLayout;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

/**
 * Dirty bits: 1 track, 2 player layout, 4 converter, 8 track property 29, 16 full rebind. Only the
 * track bits drive views. Converter and layout are read when a button is clicked.
 */
public class TopPlayerPanelLayoutBindingImpl extends TopPlayerPanelLayoutBinding implements RowClickListener.RowClickHandler {
    /**
     * No included layouts and no id map, so mapBindings finds every view by its binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * One listener per button, each tied to a fixed source id. They are created once and reused on
     * every pass.
     */
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener4;
    private final View.OnClickListener mClickListener5;
    /**
     * Setters and onChangePlayerState set these bits under the lock, and executeBindings takes
     * them and clears them.
     */
    private long mDirtyFlags;

    public TopPlayerPanelLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a six-slot array, and the private constructor unpacks it by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private TopPlayerPanelLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only one local field is observed: the track.
        super(bindingComponent, root, 1, (AppCompatImageButton) bindings[5], (AppCompatImageButton) bindings[3], (AppCompatImageButton) bindings[1], (AppCompatImageButton) bindings[4], (AppCompatImageButton) bindings[2], (RelativeLayout) bindings[0]);
        // -1 sets every bit, but invalidateAll at the end of this constructor replaces it with 16.
        this.mDirtyFlags = -1;
        // These tags were only used by mapBindings to locate the views, so they are cleared now.
        this.closeButton.setTag(null);
        this.convertButton.setTag(null);
        this.menuButton.setTag(null);
        this.minimizeButton.setTag(null);
        this.shareButton.setTag(null);
        this.controlsContainer.setTag(null);
        setRootTag(root);
        // Source ids 1 to 5 select the action in onRowClick. executeBindings decides which button
        // gets which id.
        this.mClickListener5 = new RowClickListener(this, 5);
        this.mClickListener3 = new RowClickListener(this, 3);
        this.mClickListener4 = new RowClickListener(this, 4);
        this.mClickListener1 = new RowClickListener(this, 1);
        this.mClickListener2 = new RowClickListener(this, 2);
        // This requests the first pass. Bit 16, which only invalidateAll sets, is the only bit
        // that attaches click listeners.
        invalidateAll();
    }

    private boolean onChangePlayerState(PlayerState playerState, int fieldId) {
        // 0 means the whole track changed, so it is marked like a new track with bit 1.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        // 29 is the only track property that changes this layout, through button visibility. Other
        // properties return false.
        if (fieldId == 29) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit reports pending work, including bits 2 and 4, which no view depends on.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 alone enters both branches of executeBindings, since both masks include it.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePlayerState((PlayerState) object, fieldId);
        }
        return false;
    }

    @Override
    public void setTrack(PlayerState track) {
        // Registers this track as local field 0, so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, track);
        this.mTrack = track;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells observers of this binding that the variable changed. requestRebind schedules
        // executeBindings instead of running it here.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setConverter(PlayerServiceComponent converter) {
        // There is no registration, so changes inside the converter are not observed. Bit 4 is in
        // neither mask of executeBindings, so the next pass writes no view.
        this.mConverter = converter;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setPlayerLayout(YouTubeLayout playerLayout) {
        // Like the converter, the layout is only stored for onRowClick, and bit 2 drives no view.
        this.mPlayerLayout = playerLayout;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callbackArg_0) {
        PlayerServiceComponent converter;
        switch (sourceId) {
            case 1:
                converter = this.mConverter;
                boolean converterNull5 = converter != null;
                if (converterNull5) {
                    converter.openSongMenu();
                }
                return;
            case 2:
                converter = this.mConverter;
                boolean converterNull4 = converter != null;
                if (converterNull4) {
                    converter.shareCurrentSong();
                }
                return;
            case 3:
                converter = this.mConverter;
                boolean converterNull3 = converter != null;
                if (converterNull3) {
                    converter.toggleFormatPanel();
                }
                return;
            case 4:
                converter = this.mConverter;
                boolean converterNull2 = converter != null;
                if (converterNull2) {
                    converter.setMinimizedStyle();
                }
                return;
            case 5:
                // Only source id 5 (close) uses the player layout. Ids 1 to 4 go to the converter.
                YouTubeLayout playerLayout = this.mPlayerLayout;
                boolean playerLayoutNull = playerLayout != null;
                if (playerLayoutNull) {
                    playerLayout.close();
                }
                return;
            default:
                return;
                
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under one lock means a change made during the pass sets bits
            // for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PlayerState track = this.mTrack;
        int convertAndMenuVisibility = 0;
        int shareVisibility = 0;
        // 25 = 16 | 8 | 1, that is a full rebind, property 29 or a new track. A null track counts
        // as not liked.
        if ((dirtyFlags & 25) != 0) {
            boolean trackIsCurrentLiked;
            if (track != null) {
                trackIsCurrentLiked = track.isCurrentLive();
            } else {
                trackIsCurrentLiked = false;
            }
            if ((dirtyFlags & 25) != 0) {
                if (trackIsCurrentLiked) {
                    // These added bits exist only in the local dirtyFlags copy and never reach
                    // mDirtyFlags.
                    dirtyFlags |= 64;
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 32;
                    dirtyFlags |= 128;
                }
            }
            // A liked track hides the convert and menu buttons and shows share, and an unliked
            // one does the reverse. Close and minimize keep whatever the layout sets.
            convertAndMenuVisibility = trackIsCurrentLiked ? View.GONE : View.VISIBLE;
            shareVisibility = trackIsCurrentLiked ? View.VISIBLE : View.GONE;
        }
        // Only invalidateAll sets 16, so the listeners are attached in the first pass and not
        // again after a later setTrack.
        if ((dirtyFlags & 16) != 0) {
            // Ids attached here: close 5, convert 3, menu 1, minimize 4, share 2.
            this.closeButton.setOnClickListener(this.mClickListener5);
            this.convertButton.setOnClickListener(this.mClickListener3);
            this.menuButton.setOnClickListener(this.mClickListener1);
            this.minimizeButton.setOnClickListener(this.mClickListener4);
            this.shareButton.setOnClickListener(this.mClickListener2);
        }
        // Visibility is written only under the same mask that computed it, so the default 0 values
        // are never applied on their own.
        if ((dirtyFlags & 25) != 0) {
            this.convertButton.setVisibility(convertAndMenuVisibility);
            this.menuButton.setVisibility(convertAndMenuVisibility);
            this.shareButton.setVisibility(shareVisibility);
        }
    }
}
