/*
 * Locates the my music views through an id table and passes them to the parent constructor in its
 * parameter order. All dirty state is one long. invalidateAll sets 0x2, a change on the Observable
 * in local slot 0 sets 0x1, and executeBindings clears everything without touching any view.
 * hasPendingBindings reports whether a pass is still owed.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

/**
 * Binds the my music layout. Nothing here is driven by data, so executeBindings only clears the
 * flags.
 */
public class FragmentMyMusicBindingImpl extends app.player.musictube.binding.FragmentMyMusicBinding {

    /**
     * Null because this binding declares no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots must agree with the casts in the private constructor. 9 becomes topFrame, 3
        // bottomButton, 7 leftFrame, 4 rightFrame, 8 playlistsRecycler and 5 recentRecycler.
        sViewsWithIds.put(R.id.recent_container, 1);
        sViewsWithIds.put(R.id.recent_title_container, 2);
        sViewsWithIds.put(R.id.btn_more, 3);
        sViewsWithIds.put(R.id.no_videos_text_container, 4);
        sViewsWithIds.put(R.id.recent_promo_rv, 5);
        sViewsWithIds.put(R.id.playlists_container, 6);
        sViewsWithIds.put(R.id.no_playlists_text_container, 7);
        sViewsWithIds.put(R.id.playlists_list_rv, 8);
        sViewsWithIds.put(R.id.ad_view, 9);
    }

    private final NestedScrollView scrollView;

    public FragmentMyMusicBindingImpl(DataBindingComponent bindingComponent,
                                  View root) {
        // The array has 10 slots: 0 is the NestedScrollView root and 1 to 9 are the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMyMusicBindingImpl(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // One local field, slot 0, watches an Observable whose changes go to onChangeState.
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.Button) bindings[3]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (android.widget.RelativeLayout) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (android.widget.RelativeLayout) bindings[2]
        );
        this.scrollView = (NestedScrollView) bindings[0];
        // Only the root is found by its tag here. The other nine views are found by id, so their
        // tags are left as they are.
        this.scrollView.setTag(null);
        setRootTag(root);
        // Narrows the all-ones starting value to 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial all-ones.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full refresh, and bit 0x1 is set when the watched object changes.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, matching the count of 1 passed to the parent constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeState((androidx.databinding.Observable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeState(androidx.databinding.Observable State, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a pass for this change.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock makes hasPendingBindings false until the next change.
            this.dirtyFlags = 0;
        }
    }

    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
