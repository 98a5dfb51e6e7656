/*
 * Keeps the floating player's views in step with four variables by collecting dirty bits and
 * applying them in a single pass. Setters and change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings later reads and clears the bits, updates topContainer's
 * visibility, forwards the track, converter, listener and layout to the three included child
 * bindings, and then runs each child's own pass. mDirtyFlags is shared by all these entry points
 * and is touched only under the instance lock. A click on the image button closes the current
 * player layout, if one is set.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.YouTubeLayout;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

import com.google.android.material.tabs.TabLayout;

import crab.mp3.converter.R;

/**
 * Binds the player screen and its three included layouts. Dirty bits: 1 track, 2 the
 * FragmentPlayerBinding, 4 the TopPlayerPanelLayoutBinding, 8 the settings binding, 16 player layout, 32
 * queue, 64 converter, 128 track property 39, 256 full rebind.
 */
public class OverlayPlayerBindingImpl extends OverlayPlayerBinding implements RowClickListener.RowClickHandler {
    /**
     * Sized to the 12-slot bindings array. The static block fills it before any instance is built.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The image button in slot 3 has no public field. It is kept here only so mCallback can be
     * attached to it.
     */
    private final ImageButton mboundView3;
    /**
     * Created once in the constructor with source id 1 and reused on every rebind. onRowClick does
     * not look at the id.
     */
    private final View.OnClickListener mCallback;
    /**
     * Starts as -1, with every bit set. The constructor's invalidateAll then replaces it with 256,
     * which marks everything dirty.
     */
    private long mDirtyFlags;

    public OverlayPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 12 views. The indices cast in the private constructor refer to
        // slots in that array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot of the mapped array to the view or child binding the layout puts there. A
     * slot holding any other type would throw ClassCastException at this point.
     */
    private OverlayPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (ConvertSettingsBinding) bindings[6], (YouTubeLayout) bindings[7], (FragmentPlayerBinding) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[0], (LinearLayout) bindings[1], (FrameLayout) bindings[8], (TabLayout) bindings[10], (TopPlayerPanelLayoutBinding) bindings[4], (TextView) bindings[11], (ViewPager) bindings[9]);
        this.mDirtyFlags = -1;
        // Marking the included bindings as contained ties them to this parent, and this parent's
        // executeBindings later drives their passes.
        setContainedBinding(this.convertBinding);
        setContainedBinding(this.playerBinding);
        ImageButton imageButton = (ImageButton) bindings[3];
        this.mboundView3 = imageButton;
        // Views located through binding tags have those tags cleared once they are mapped.
        imageButton.setTag(null);
        this.topContainer.setTag(null);
        this.mainContainer.setTag(null);
        this.tabContainer.setTag(null);
        setContainedBinding(this.controlsBinding);
        setRootTag(root);
        // The callback must exist before invalidateAll, because the first pass, with bit 256,
        // attaches it to mboundView3.
        this.mCallback = new RowClickListener(this, 1);
        invalidateAll();
    }

    static {
        // The included layout at index 0 fills slot 6. The one at index 1 fills slots 4 and 5,
        // which the constructor casts to TopPlayerPanelLayoutBinding and FragmentPlayerBinding.
        sIncludes.setIncludes(0, new String[]{"convertation_settings"}, new int[]{6}, new int[]{R.layout.convertation_settings});
        sIncludes.setIncludes(1, new String[]{"top_player_panel_layout", "fragment_player"}, new int[]{4, 5}, new int[]{R.layout.top_player_panel_layout, R.layout.fragment_player});
        // These views are found by id rather than by tag, so the constructor does not clear their
        // tags.
        sViewsWithIds.put(R.id.dragging_container, 7);
        sViewsWithIds.put(R.id.sub_player_layout, 8);
        sViewsWithIds.put(R.id.vp_sub_player, 9);
        sViewsWithIds.put(R.id.tl_sub_player, 10);
        sViewsWithIds.put(R.id.tv_convert_notification, 11);
    }

    /**
     * Only fieldId 0, meaning the whole included binding changed, sets bit 8. Any other id is
     * ignored and returns false.
     */
    private boolean onChangeConvertationSettings(ConvertSettingsBinding ConvertSettingsBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 1, the FragmentPlayerBinding, and sets bit 2 only for fieldId 0.
     */
    private boolean onChangeTopPanel(FragmentPlayerBinding FragmentPlayerBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 means the whole track changed. 39 is the only track property that feeds a view
     * here. Any other property returns false and schedules no rebind.
     */
    private boolean onChangePlayer(PlayerState player, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        if (fieldId == 39) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 2, the TopPlayerPanelLayoutBinding, and sets bit 4 only for fieldId 0.
     */
    private boolean onChangeSubPanel(TopPlayerPanelLayoutBinding TopPlayerPanelLayoutBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in an included binding also counts, because the children keep their own
        // flags.
        if (controlsBinding.hasPendingBindings()) {
            return true;
        }
        if (playerBinding.hasPendingBindings()) {
            return true;
        }
        if (convertBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. 256 alone enters every branch of executeBindings,
            // since every mask there includes it.
            this.mDirtyFlags = 256;
        }
        // The children are invalidated before requestRebind, so the single parent pass, which ends
        // by executing each child, finds them dirty too.
        controlsBinding.invalidateAll();
        playerBinding.invalidateAll();
        convertBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects the observed object: 0 is the track and 1 to 3 are the included
        // bindings. An unknown id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangePlayer((PlayerState) object, fieldId);
            case 1:
                return onChangeTopPanel((FragmentPlayerBinding) object, fieldId);
            case 2:
                return onChangeSubPanel((TopPlayerPanelLayoutBinding) object, fieldId);
            case 3:
                return onChangeConvertationSettings((ConvertSettingsBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setTrack(PlayerState track) {
        // Registers the track under local field 0, so its property changes arrive in onFieldChange
        // case 0.
        updateRegistration(0, track);
        this.mTrack = track;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // 40 is the id reported to this binding's own property-change listeners. Each setter uses
        // its own id: 45, 63 and 67 below.
        notifyPropertyChanged(40);
        // The rebind is requested after the bit is set, so the scheduled pass sees bit 1.
        super.requestRebind();
    }

    @Override
    public void setConverter(PlayerServiceComponent converter) {
        // The converter is not registered, so changes inside it cause no rebind. Only calling this
        // setter does.
        this.mConverter = converter;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setPlayerListener(PlayerViewModel playerListener) {
        // Bit 32 forwards the listener only to playerBinding. The other two children are never
        // given it.
        this.mPlayerListener = playerListener;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setPlayerLayout(YouTubeLayout playerLayout) {
        // Bit 16 only forwards the layout to controlsBinding. No view owned by this binding
        // changes.
        this.mPlayerLayout = playerLayout;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callbackArg_0) {
        // The field is read once into a local, so the null check and close act on the same object.
        // With no layout set, the click does nothing.
        YouTubeLayout playerLayout = this.mPlayerLayout;
        boolean playerLayoutNull = playerLayout != null;
        if (playerLayoutNull) {
            playerLayout.close();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock. A change arriving during the pass sets
            // new bits and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The variables are read once after the flags are cleared, so the whole pass works from
        // one consistent set of values.
        PlayerState track = this.mTrack;
        YouTubeLayout playerLayout = this.mPlayerLayout;
        PlayerViewModel playerListener = this.mPlayerListener;
        PlayerServiceComponent converter = this.mConverter;
        // The default is 0 (VISIBLE). It reaches the view only when one of the 385 bits is set,
        // and in that case it has just been recomputed.
        int topContainerVisibility = 0;
        // 385 = 256 | 128 | 1, that is a full rebind, track property 39 or a new track. A null
        // track counts as not minimized.
        if ((385 & dirtyFlags) != 0) {
            boolean trackIsMinimized;
            if (track != null) {
                trackIsMinimized = track.isMinimized();
            } else {
                trackIsMinimized = false;
            }
            if ((385 & dirtyFlags) != 0) {
                if (trackIsMinimized) {
                    dirtyFlags |= 1024;
                }
                else {
                    dirtyFlags |= 512;
                }
            }
            // topContainer is shown (0) only while the track is minimized. Otherwise it is gone
            // (8), including when there is no track.
            if (!trackIsMinimized) {
                topContainerVisibility = View.GONE;
            }
        }

        // Each mask pairs a variable's own bit with 256. For example, 0x110 = 256 | 16 for the
        // player layout.
        long playerLayoutDirty = dirtyFlags & 0x110L;
        long playerListenerDirty = dirtyFlags & 0x120L;
        long converterDirty = dirtyFlags & 0x140L;
        if ((dirtyFlags & 257) != 0) {
            // 257 = 256 | 1, so property 39 alone does not push the track to the children again.
            this.convertBinding.setTrack(track);
            this.playerBinding.setTrack(track);
            this.controlsBinding.setTrack(track);
        }
        // Example: a call to setConverter alone leaves flags at 64. converterDirty is then 64, so
        // only this block and the three child passes below run, and topContainer and the click
        // listener are left untouched.
        if ((converterDirty != 0)){
            this.convertBinding.setConverter(converter);
            this.playerBinding.setConverter(converter);
            this.controlsBinding.setConverter(converter);
        }
        if ((playerListenerDirty != 0)) {
            this.playerBinding.setPlayerListener(playerListener);
        }
        if ((dirtyFlags & 256) != 0) {
            // The listener is attached only on a full rebind. onRowClick reads playerLayout at
            // click time, so a new layout needs no re-attach.
            this.mboundView3.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 385) != 0) {
            // Example: a full rebind (256) with a minimized track keeps 0 and shows topContainer,
            // while a track that is not minimized gives 8 and hides it.
            this.topContainer.setVisibility(topContainerVisibility);
        }
        if ((playerLayoutDirty != 0)) {
            // Only controlsBinding receives the layout. The other children are left as they were.
            this.controlsBinding.setPlayerLayout(playerLayout);
        }
        // The children run after their variables are set above, so they bind the new values in
        // this same pass.
        executeBindingsOn(this.controlsBinding);
        executeBindingsOn(this.playerBinding);
        executeBindingsOn(this.convertBinding);
    }
}
