/*
 * Binds a PlayerState and a PlayerServiceComponent to the conversion settings views. The track's
 * formatted current value goes into the right range text, and a tap on the convert button asks the
 * component to download the current song. Setters and change callbacks only set bits in dirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits and updates just the
 * views they cover. The track is observed through local field slot 0, so its change notifications
 * come back through onFieldChange and onChangeTrack.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

import crab.mp3.converter.R;

public class ConvertSettingsBindingImpl extends ConvertSettingsBinding implements RowClickListener.RowClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // These are the views reached by id, each with its slot in the bindings array. Slots 0 to
        // 2 (root, right range text, convert button) are found by tag instead and are absent here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.range_seekbar_container, 3);
        sViewsWithIds.put(R.id.range_seekbar, 4);
        sViewsWithIds.put(R.id.tv_left_range, 5);
        sViewsWithIds.put(R.id.convert_container, 6);
        sViewsWithIds.put(R.id.format_spinner, 7);
    }

    // listeners
    @Nullable
    private final android.view.View.OnClickListener convertClickListener;
    /**
     * Bits: 0x1 means the track was replaced, 0x2 the converter was replaced, 0x4 the track
     * reported change 17, and 0x8 a full rebind. It starts at -1, with all bits set, so it counts
     * as pending until the constructor's invalidateAll replaces it with 0x8.
     */
    private long dirtyFlags = -1;

    public ConvertSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are scanned, matching the highest index, 7, that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ConvertSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                        , (android.widget.Button) bindings[2]
                        , (android.widget.LinearLayout) bindings[6]
                        , (android.widget.Spinner) bindings[7]
                        , (com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar) bindings[4]
                        , (android.widget.RelativeLayout) bindings[3]
                        , (android.widget.RelativeLayout) bindings[0]
                        , (android.widget.TextView) bindings[5]
                        , (android.widget.TextView) bindings[1]
                );
        // Clears the tags that were used to find these three views, now that they are mapped into
        // fields.
        this.convertButton.setTag(null);
        this.convertLayout.setTag(null);
        this.rightRangeText.setTag(null);
        setRootTag(root);
        // listeners
        convertClickListener = new RowClickListener(this, 1);
        // Forces the first binding pass to attach the click listener and write the text, even if
        // no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including 0x2, which no view depends on.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTrack((PlayerState) object, fieldId);
        }
        return false;
    }

    @Override
    public void setTrack(@Nullable PlayerState Track) {
        // Slot 0 is re-registered before the field is stored, so later change notifications from
        // this track, and not from the previous one, reach onChangeTrack.
        updateRegistration(0, Track);
        this.mTrack = Track;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setConverter(@Nullable PlayerServiceComponent Converter) {
        this.mConverter = Converter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are taken and zeroed under the lock. A setter that runs during the pass sets
            // fresh bits and causes another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String javaLangStringTrackFormattedCurrent = null;
        app.player.musictube.conversion.PlayerState track = mTrack;

        // 0xd combines track replaced, track change 17 and full rebind. Example: if only
        // setConverter ran, the bits are 0x2, and 0x2 & 0xd is 0, so no view is touched.
        if ((dirtyFlags & 0xdL) != 0) {


            // With a null track the local text stays null and is still written below.
            if (track != null) {
                // read track.formattedCurrent
                javaLangStringTrackFormattedCurrent = track.getFormattedCurrent();
            }
        }
        // Only a full rebind (0x8) attaches the listener. The listener reads mConverter at tap
        // time, so it never needs re-attaching.
        if ((dirtyFlags & 0x8L) != 0) {

            this.convertButton.setOnClickListener(convertClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightRangeText, javaLangStringTrackFormattedCurrent);
        }
    }

    private boolean onChangeTrack(PlayerState Track, int fieldId) {
        // Id 0 sets the same bit as setTrack. Returning true tells the base class that a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 17) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        // Any other id is ignored: no bit is set and no rebind follows.
        return false;
    }

    @Override
    public final void onRowClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // converter
        app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent converter = mConverter;
        // converter != null
        boolean converterJavaLangObjectNull = false;


        // sourceId is not checked because only listener id 1 exists. When no converter has been
        // set, the tap is dropped.
        converterJavaLangObjectNull = (converter) != (null);
        if (converterJavaLangObjectNull) {


            converter.downloadCurrentSong();
        }
    }
}
