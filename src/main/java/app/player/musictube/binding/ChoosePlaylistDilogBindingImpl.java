/*
 * Maps the dialog's seven views once and passes them to the base class. There are no variables or
 * observables, so every refresh just clears the dirty flags. invalidateAll sets a single bit and
 * schedules a pass, hasPendingBindings reports whether that bit is still set, and executeBindings
 * resets it.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

/**
 * Binding with no variables for the playlist chooser dialog. It only hands mapped views to
 * ChoosePlaylistDilogBinding.
 */
public class ChoosePlaylistDilogBindingImpl extends ChoosePlaylistDilogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so no nested bindings are created.
        sIncludes = null;
        // Slots 1 to 6 are found by id. Slot 0 is the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.choose_dialog_text, 1);
        sViewsWithIds.put(R.id.playlist_dialog_rv, 2);
        sViewsWithIds.put(R.id.btn_layout, 3);
        sViewsWithIds.put(R.id.btn_create, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
        sViewsWithIds.put(R.id.btn_add, 6);
    }

    public ChoosePlaylistDilogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0, plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Traced through the argument order: leftButton is btn_add, centerButton is btn_cancel,
     * rightButton is btn_create, menuLayout is btn_layout, labelView is choose_dialog_text and
     * listView is playlist_dialog_rv.
     */
    private ChoosePlaylistDilogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match ChoosePlaylistDilogBinding's constructor, not slot order. Slot 6
        // (btn_add) comes first, and the root goes in as contentLayout.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Only the root's tag is cleared, since the other views were found by id rather than by
        // tag.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because executeBindings has no branches to choose
                // between.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    /**
     * No expressions to evaluate, so a pass just clears the dirty flags.
     */
    @Override
    protected void executeBindings() {
        // The flag field declared below starts with all bits set, until the constructor's
        // invalidateAll replaces that with 0x1.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
