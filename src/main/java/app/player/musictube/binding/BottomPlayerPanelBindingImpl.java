/*
 * Keeps the player control views in step with an observable PlayerState. Changes arrive through
 * setTrack or through the track's own property callbacks, and each one ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose masks match. Clicks on the two buttons come back through onRowClick, which reads the
 * current playerListener or converter at that moment. The setters, the callbacks and the binding
 * pass all share mDirtyFlags, so every access to it holds the binding's lock.
 */
package app.player.musictube.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;
import crab.mp3.converter.R;

/**
 * Binds a PlayerState track to the control views. The two buttons call
 * PlayerViewModel.toggleAutoPlay and PlayerServiceComponent.toggleOrientation.
 */
public class BottomPlayerPanelBindingImpl extends BottomPlayerPanelBinding implements RowClickListener.RowClickHandler {

    /**
     * The layout has no included layouts, so mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Every view is tagged (indices 0 to 7), so none are looked up by id.
        sViewsWithIds = null;
    }

    /**
     * Made once in the constructor; their ids, 1 and 2, tell onRowClick which button was pressed.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, so the binding reports pending work from the start. The
     * constructor's invalidateAll then narrows it to the full-refresh bit.
     */
    private long mDirtyFlags = -1L;
    /**
     * Index 4 is not part of the base class, so it is held here.
     */
    private final TextView timeView;

    /**
     * mapBindings walks the view tree and returns the eight tagged views by their tag index; the
     * private constructor casts them into fields.
     */
    public BottomPlayerPanelBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the root and becomes controlsLayout. The other slots go to the base constructor in
     * its parameter order, not in index order.
     */
    private BottomPlayerPanelBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Only the track is observed. converter and playerListener are plain fields, so changes
        // inside them never trigger a rebind.
        super(bindingComponent, view, 1
            , (ImageButton) bindings[6]
            , (TextView) bindings[3]
            , (ImageButton) bindings[7]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[1]
            , (SeekBar) bindings[2]
            , (TextView) bindings[5]
        );
        // The tags served only to find each view during mapBindings, so they are cleared once the
        // views are held in fields.
        this.playPauseButton.setTag(null);
        this.elapsedTime.setTag(null);
        this.nextButton.setTag(null);
        this.timeView = (TextView) bindings[4];
        this.timeView.setTag(null);
        this.controlsLayout.setTag(null);
        this.durationTime.setTag(null);
        this.seekBar.setTag(null);
        this.subtitleView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        this.mCallback2 = new RowClickListener(this, 2);
        this.mCallback1 = new RowClickListener(this, 1);
        // The first pass therefore runs every branch, including the one that attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading under the lock sees bits set by other threads. Only this binding's own flags are
        // checked.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 is the full-rebind bit. Every mask below includes it.
            mDirtyFlags = 0x400L;
        }
        // Overwriting any pending bits loses nothing, because 0x400 alone reruns every branch. The
        // views change in the later pass, not here.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the track registered in setTrack, and no other slot is registered. Returning
        // false means no rebind is requested.
        if (localFieldId != 0) {
            return false;
        }
        return onChangePlayerField((PlayerState) object, fieldId);
    }

    // Each observed property id marks its own dirty bit.
    private boolean onChangePlayerField(PlayerState player, int fieldId) {
        // Bit 0x1 is in every track mask, so this id reevaluates every track value, the same as
        // setting a new track.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 19) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 29) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 44) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 49) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 21) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // Other ids are reported as not handled, so they cause no rebind.
        return false;
    }

    @Override
    public void setTrack(PlayerState track) {
        // Moves the property listener at slot 0 from the previous track to this one; with null the
        // old listener is simply removed. Later changes to the old track no longer reach this
        // binding.
        updateRegistration(0, track);
        this.mTrack = track;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on the binding object that this variable changed; the views still wait
        // for the scheduled pass.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setConverter(PlayerServiceComponent converter) {
        // Bit 0x2 (like 0x4 below) is in no executeBindings mask. onRowClick reads these fields at
        // click time, so no view update is needed.
        this.mConverter = converter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        // The pass this requests finds 0x2 in no mask and only clears it; until then
        // hasPendingBindings reports true.
        super.requestRebind();
    }

    @Override
    public void setPlayerListener(PlayerViewModel playerListener) {
        this.mPlayerListener = playerListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callback) {
        // The ids are the ones given to the two RowClickListener objects; any other id does
        // nothing.
        switch (sourceId) {
            case 1: {
                // Copied to a local so the null check and the call use the same object even if a
                // setter runs in between. If nothing has been set, the click does nothing.
                PlayerViewModel viewModel = mPlayerListener;
                if (viewModel != null) {
                    viewModel.toggleAutoPlay();
                }
                break;
            }
            case 2: {
                PlayerServiceComponent converter = mConverter;
                if (converter != null) {
                    converter.toggleOrientation();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under one lock means a change arriving during this pass
        // sets fresh bits and gets its own later pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String formattedTitle = null;
        int timeViewViewVISIBLE = 0;
        int elapsedTimeViewVISIBLE = 0;
        int controlsLayoutViewVISIBLE = 0;
        // Read once, so every value in this pass comes from the same track. With a null track
        // every value keeps its default: controls shown, the non-live layout, null texts, max and
        // progress 0, and the off icon.
        PlayerState track = this.mTrack;
        String formattedLabel = null;
        int durationTimeViewVISIBLE = 0;
        int seekBarSetMeaProgress = 0;
        int seekBarSetProgress = 0;
        Drawable theSpinVISIBLE = null;
        boolean isLive = false;
        int playPauseButtonViewVISIBLE = 0;
        // Reused: first holds controls-hidden (isMinimized), then is overwritten with isBuffering. Keep
        // that order.
        boolean hotToggle = false;

        // 0x7f9 covers every bit except 0x2 and 0x4, the setter bits for converter and
        // playerListener.
        if ((dirtyFlags & 0x7f9L) != 0) {
            // GONE by default. It becomes VISIBLE only for a live video, and is applied only under
            // 0x421.
            playPauseButtonViewVISIBLE = View.GONE;

            if ((dirtyFlags & 0x409L) != 0) {
                if (track != null) {
                    hotToggle = track.isMinimized();
                }
                if ((dirtyFlags & 0x409L) != 0) {
                    if (hotToggle) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // controlsLayout is the root view, so a minimized track hides every control in
                // this layout.
                controlsLayoutViewVISIBLE = hotToggle ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x411L) != 0) {
                if (track != null) {
                    formattedLabel = track.getFormattedDuration();
                }
            }
            if ((dirtyFlags & 0x501L) != 0) {
                if (track != null) {
                    formattedTitle = track.getFormattedRemaining();
                }
            }
            // Example: if only 0x80 is dirty, the 0x7f9 gate passes but only this branch matches.
            // Only the volume is read, and only the progress is set below.
            if ((dirtyFlags & 0x481L) != 0) {
                if (track != null) {
                    seekBarSetMeaProgress = track.getVolume();
                }
            }
            if ((dirtyFlags & 0x421L) != 0) {
                if (track != null) {
                    isLive = track.isCurrentLive();
                }
                if ((dirtyFlags & 0x421L) != 0) {
                    if (isLive) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                    }
                }
                // A live video hides the duration, seek bar and subtitle, and shows the elapsed and
                // time views. Any other video or a null track gets the reverse.
                durationTimeViewVISIBLE = isLive ? View.GONE : View.VISIBLE;
                if (isLive) {
                    playPauseButtonViewVISIBLE = View.VISIBLE;
                }
            }
            if ((dirtyFlags & 0x601L) != 0) {
                if (track != null) {
                    hotToggle = track.isBuffering();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (hotToggle) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                Context playPauseButtonContext = this.playPauseButton.getContext();
                // Picks ic_hd_on_24dp when isBuffering, else ic_hd_off_24dp. A null track shows the off
                // icon.
                theSpinVISIBLE = androidx.appcompat.content.res.AppCompatResources.getDrawable(playPauseButtonContext, hotToggle ? R.drawable.ic_hd_on_24dp : R.drawable.ic_hd_off_24dp);
            }
            // getRemaining supplies the seek bar's max, while getVolume above supplies its
            // progress.
            if ((dirtyFlags & 0x441L) != 0) {
                if (track != null) {
                    seekBarSetProgress = track.getRemaining();
                }
            }
        }
        // The callbacks never change, so they are attached only on full refreshes, not on every
        // track change.
        if ((dirtyFlags & 0x400L) != 0) {
            this.playPauseButton.setOnClickListener(mCallback1);
            this.nextButton.setOnClickListener(mCallback2);
        }
        // The icon is applied only under this mask, because only the 0x601 branch loads a
        // drawable; outside it theSpinVISIBLE is still null.
        if ((dirtyFlags & 0x601L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.playPauseButton, theSpinVISIBLE);
        }
        // Applied only under 0x421, the one branch that computes these values; outside it the
        // locals hold defaults that must not reach the views.
        if ((dirtyFlags & 0x421L) != 0) {
            this.elapsedTime.setVisibility(playPauseButtonViewVISIBLE);
            this.timeView.setVisibility(playPauseButtonViewVISIBLE);
            this.durationTime.setVisibility(durationTimeViewVISIBLE);
            this.seekBar.setVisibility(durationTimeViewVISIBLE);
            this.subtitleView.setVisibility(durationTimeViewVISIBLE);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            this.controlsLayout.setVisibility(controlsLayoutViewVISIBLE);
        }
        // TextViewBindingAdapter skips setText when the shown text is already equal to the new
        // one.
        if ((dirtyFlags & 0x411L) != 0) {
            TextViewBindingAdapter.setText(this.durationTime, formattedLabel);
        }
        // setMax must come before setProgress, because a SeekBar clamps progress to the current
        // max. For example, going from max 100 to 300 with progress 250 would otherwise end at
        // 100.
        if ((dirtyFlags & 0x441L) != 0) {
            this.seekBar.setMax(seekBarSetProgress);
        }
        // The adapter calls setProgress only when the value differs from the bar's current
        // progress.
        if ((dirtyFlags & 0x481L) != 0) {
            SeekBarBindingAdapter.setProgress(this.seekBar, seekBarSetMeaProgress);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, formattedTitle);
        }
    }
}
