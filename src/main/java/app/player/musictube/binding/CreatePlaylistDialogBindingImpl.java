/*
 * Finds the dialog's views for CreatePlaylistDialogBinding and keeps the binding lifecycle with
 * nothing to bind. No variable is declared, so the dirty bits only record that an initial pass is
 * pending. After executeBindings runs once, hasPendingBindings reports false until invalidateAll
 * is called again.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

public class CreatePlaylistDialogBindingImpl extends CreatePlaylistDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Four views are found by id. Slot 0, the dialog container, is the root and is found by
        // tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.create_playlist_dialog_title, 1);
        sViewsWithIds.put(R.id.playlist_name_edit, 2);
        sViewsWithIds.put(R.id.btn_cancel_create, 3);
        sViewsWithIds.put(R.id.btn_create_playlist, 4);
    }

    private long dirtyFlags = -1;

    public CreatePlaylistDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, indices 0 to 4, matching the indices the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CreatePlaylistDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                        , (android.widget.Button) bindings[3]
                        , (android.widget.Button) bindings[4]
                        , (android.widget.RelativeLayout) bindings[0]
                        , (android.widget.TextView) bindings[1]
                        , (android.widget.EditText) bindings[2]
                );
        // Only the root is tagged, so only its tag is cleared.
        this.dialogContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding ever uses.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is never a change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the bits is the whole pass; no view is written.
            this.dirtyFlags = 0;
        }
    }

}
