/*
 * Drives three transport buttons and a container from a PlayerState and a PlayerViewModel. Setters
 * and the player's change callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits under the lock, picks the play or pause icon,
 * and derives the container's visibility from the repeat mode and the minimized state. On a full
 * rebind it also attaches the three click listeners. Clicks come back through onRowClick, which
 * calls the view model method chosen by the listener's source id.
 */
package app.player.musictube.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

import crab.mp3.converter.R;

/**
 * Dirty bits: 1 player, 2 playerListener, 4/8/16 player properties 46/39/54, 32 full rebind. The
 * playerListener bit drives no view, because clicks read mPlayerListener at the time of the click.
 */
public class PlayerControlsBindingImpl extends PlayerControlsBinding implements RowClickListener.RowClickHandler {
    /**
     * There are no included layouts and no views found only by id, so mapBindings locates all four
     * views by their tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Each listener carries a fixed source id (1, 2 or 3) that onRowClick switches on. They are
     * created once and reused.
     */
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;
    /**
     * Holds -1 until invalidateAll in the constructor replaces it with 32.
     */
    private long mDirtyFlags;

    public PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only the player is observed, under slot 0.
        super(bindingComponent, root, 1, (ImageButton)bindings[3], (ImageButton)bindings[2], (RelativeLayout)bindings[0], (ImageButton)bindings[1]);
        mDirtyFlags = -1;
        this.prevButton.setTag(null);
        this.playButton.setTag(null);
        this.container.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        // The listeners are created before invalidateAll because the first pass, with bit 32,
        // attaches them.
        this.mClickListener3 = new RowClickListener(this, 3);
        this.mClickListener2 = new RowClickListener(this, 2);
        this.mClickListener1 = new RowClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Properties other than 0, 39, 46 and 54 return false and schedule no rebind.
     */
    private boolean onChangePlayer(PlayerState player, int fieldId) {
        // fieldId 0 means the whole player changed. It sets bit 1, which refreshes both the icon
        // and the container.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        // Properties 46 and 39 (bits 4 and 8) feed only the container branch, mask 45. Property 54
        // (bit 16) feeds only the play icon, mask 49.
        if (fieldId == 46) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        if (fieldId == 39) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        if (fieldId == 54) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no child bindings, so only this binding's own flags decide.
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
            // 32 alone enters every branch, since 45, 49 and 61 all include it.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePlayer((PlayerState) object, fieldId);
        }
        return false;
    }

    @Override
    public void setPlayer(PlayerState player) {
        // Registering the player under slot 0 routes its later property changes into
        // onChangePlayer.
        updateRegistration(0, player);
        this.mPlayer = player;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setPlayerListener(PlayerViewModel playerListener) {
        // This still requests a rebind, but that pass changes no view unless other bits are also
        // set.
        this.mPlayerListener = playerListener;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callbackArg_0) {
        boolean playerNull;
        PlayerViewModel playerListener;
        // A null listener makes every click a no-op, and an unknown source id returns without any
        // action.
        switch (sourceId) {
            case 1:
                playerListener = this.mPlayerListener;
                playerNull = playerListener != null;
                if (playerNull) {
                    playerListener.playPrevious();
                }
                return;
            case 2:
                playerListener = this.mPlayerListener;
                playerNull = playerListener != null;
                if (playerNull) {
                    playerListener.togglePlayPause();
                }
                return;
            case 3:
                playerListener = this.mPlayerListener;
                playerNull = playerListener != null;
                if (playerNull) {
                    playerListener.onPlayNext();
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PlayerState mPlayer = this.mPlayer;
        Drawable playButtonDrawable = null;
        // containerGone starts true, so any repeat mode other than 1 and 2 keeps the container
        // hidden.
        boolean containerGone = true;
        int repeatMode = 0;
        boolean repeatModeNotOne = false;
        // 61 = 32 | 16 | 8 | 4 | 1, so a change to playerListener alone runs nothing here.
        if ((dirtyFlags & 61) != 0) {
            // 49 = 32 | 16 | 1, so the play icon updates on a full rebind, on property 54 or on a
            // new player.
            if ((dirtyFlags & 49) != 0) {
                boolean isPlaying = false;
                if (mPlayer != null) {
                    isPlaying = mPlayer.isPlaying();
                }
                if ((dirtyFlags & 49) != 0) {
                    if (isPlaying) {
                        dirtyFlags |= 512;
                    }
                    else {
                        dirtyFlags |= 256;
                    }
                }
                Context context;
                int drawableId;
                // Shows the pause icon while playing and the play icon otherwise. A null player
                // counts as not playing.
                if (isPlaying) {
                    context = this.playButton.getContext();
                    drawableId = R.drawable.ic_pause_circle_outline_white_48dp;
                }
                else {
                    context = this.playButton.getContext();
                    drawableId = R.drawable.ic_play_circle_outline_white_48dp;
                }
                // The drawable is loaded through the play button's own context.
                playButtonDrawable = AppCompatResources.getDrawable(context, drawableId);
            }

            // 45 = 32 | 8 | 4 | 1. A null player gives repeat mode 0.
            if ((dirtyFlags & 45) != 0) {
                repeatMode = mPlayer != null ? mPlayer.getRepeatMode() : 0;
                repeatModeNotOne = repeatMode != 1;
                if ((dirtyFlags & 45) != 0) {
                    if (repeatModeNotOne) {
                        dirtyFlags |= 128;
                    }
                    else {
                        dirtyFlags |= 64;
                    }
                }
            }
        }

        // The container is hidden unless the repeat mode is 1 or 2 and the player is not minimized.
        boolean repeatModeOther = ((dirtyFlags & 128) != 0) && (repeatMode != 2);
        // Bit 128 was set above exactly when the mode is not 1. So repeatModeOther holds only for
        // modes other than 1 and 2, and it is false when 45 is clean.
        if ((dirtyFlags & 45) != 0) {
            if (!repeatModeNotOne) {
                repeatModeOther = false;
            }
            if (repeatModeOther) {
                dirtyFlags |= 8192;
            }
            else {
                dirtyFlags |= 4096;
            }
        }
        else {
            repeatModeOther = false;
        }
        // The ternary binds looser than &&, so both checks guard the call. Minimized is read only
        // when bit 4096 was set, that is for modes 1 and 2. Otherwise it counts as false.
        boolean isMinimized = ((dirtyFlags & 4096) != 0) && (mPlayer != null) ? mPlayer.isMinimized() : false;
        int containerVisibility = 0;
        if ((dirtyFlags & 45) != 0) {
            if (!repeatModeOther) {
                // Example: mode 1 with a minimized player makes containerGone true, giving 8
                // (GONE). Mode 1 without minimizing gives 0 (VISIBLE). Mode 3 skips this
                // assignment and stays GONE.
                containerGone = isMinimized;
            }
            if (containerGone) {
                dirtyFlags |= 2048;
            }
            else {
                dirtyFlags |= 1024;
            }
            // Mode 2 and not minimized gives 0 (VISIBLE). Mode 0 gives 8 (GONE).
            containerVisibility = containerGone ? View.GONE : View.VISIBLE;
        }
        // Only bit 32, the full rebind, attaches the listeners. Later passes leave them in place.
        if ((dirtyFlags & 32) != 0) {
            this.prevButton.setOnClickListener(this.mClickListener3);
            this.playButton.setOnClickListener(this.mClickListener2);
            this.nextButton.setOnClickListener(this.mClickListener1);
        }
        if ((dirtyFlags & 49) != 0) {
            // This runs whenever mask 49 is dirty, so a null player still gets the play icon
            // instead of keeping an old one.
            ImageViewBindingAdapter.setImageDrawable(this.playButton, playButtonDrawable);
        }
        if ((dirtyFlags & 45) != 0) {
            // Applied only when mask 45 is dirty, so a pass for property 54 alone leaves the
            // container as it was.
            this.container.setVisibility(containerVisibility);
        }
    }
}
