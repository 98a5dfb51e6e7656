/*
 * Concrete binding for the download card layout. The public constructor maps the view tree into a
 * 16-slot array and hands the slots to the base class. Changes to the audio flag are tracked with
 * a dirty-flag word guarded by the instance lock. executeBindings then consumes those flags and
 * recolours the format label for audio or video.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

public class DownloadItemBinding extends DownloadItemBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_thumbnail, 2);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_cancel, 3);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_title, 4);
        sViewsWithIds.put(crab.mp3.converter.R.id.progress_info_container, 5);
        sViewsWithIds.put(crab.mp3.converter.R.id.pb_progress, 6);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_status, 7);
        sViewsWithIds.put(crab.mp3.converter.R.id.btn_convert, 8);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_convert_added, 9);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_duration, 10);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_size, 11);
        sViewsWithIds.put(crab.mp3.converter.R.id.error_container, 12);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_error_message, 13);
        sViewsWithIds.put(crab.mp3.converter.R.id.btn_refresh, 14);
        sViewsWithIds.put(crab.mp3.converter.R.id.btn_delete, 15);
    }

    public DownloadItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 16 covers slots 0 through 15, the highest index used by the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DownloadItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields: no observable object is watched, so onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
                , (Button) bindings[8]
                , (Button) bindings[15]
                , (Button) bindings[14]
                , (CardView) bindings[0]
                , (ConstraintLayout) bindings[12]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
                , (ProgressBar) bindings[6]
                , (FrameLayout) bindings[5]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[13]
                , (TextView) bindings[1]
                , (TextView) bindings[11]
                , (TextView) bindings[7]
                , (TextView) bindings[4]
                );
        // Clears the binding tags on the two views found by tag, so they hold no tag after
        // mapping.
        this.card.setTag(null);
        this.formatText.setTag(null);
        // Links this binding to the root view so the library can look it up from the view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass sets the format background even
        // if setAudio is never called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means rebind all and bit 0x1 means the audio flag changed; executeBindings
            // tests both with the mask 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so any field-change callback reports no change and
        // triggers no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void setAudio(boolean Audio) {
        this.mIsAudio = Audio;
        synchronized(this) {
            // ORing keeps any bits already pending, such as the 0x2 set by invalidateAll, until
            // the next pass clears them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setAudio call made during this pass
        // sets fresh bits and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isAudio = mIsAudio;
        int colorAudioFormatBackgroundColorVideoFormatBackground = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                if((dirtyFlags & 0x3L) != 0) {
                    if(isAudio) {
                            dirtyFlags |= 0x8L;

                    } else {
                            dirtyFlags |= 0x4L;

                    }
                }
                // Example: after setAudio(true) the flags are 0x1, 0x1 & 0x3 is nonzero, and the
                // colour comes from colorAudioFormatBackground; with false it comes from
                // colorVideoFormatBackground.
                colorAudioFormatBackgroundColorVideoFormatBackground = ViewDataBinding.getColorFromResource(this.formatText, isAudio ? R.color.colorAudioFormatBackground : R.color.colorVideoFormatBackground);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Wraps the colour int in a drawable, because the background setter takes a drawable
            // and not a colour.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.formatText, androidx.databinding.adapters.Converters.convertColorToDrawable(colorAudioFormatBackgroundColorVideoFormatBackground));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
