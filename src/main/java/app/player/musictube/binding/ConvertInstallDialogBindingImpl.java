/*
 * Binds the install dialog layout. A static id table locates six views, and the constructor passes
 * them to the parent in that parent's parameter order. The dialog has no variables and no observed
 * fields, so one dirty flag is the only state. invalidateAll sets it, executeBindings clears it
 * under the same lock, and hasPendingBindings reads it.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

public class ConvertInstallDialogBindingImpl extends ConvertInstallDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so mapBindings
        // is sized 7 for the six views listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        // The title and message ids come from io.presage.R, not this app's R. The layout must use
        // those same ids for these slots to be filled.
        sViewsWithIds.put(io.presage.R.id.title, 3);
        sViewsWithIds.put(io.presage.R.id.message, 4);
        sViewsWithIds.put(R.id.btn_unlock, 5);
        sViewsWithIds.put(R.id.btn_install, 6);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1 so the binding counts as pending even before the constructor's invalidateAll
     * narrows the value to 0x1.
     */
    private long dirtyFlags = -1;

    public ConvertInstallDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ConvertInstallDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no observed fields, so the count is 0. Arguments go by position: slot 6 is the
        // install button and slot 5 the unlock button.
        super(bindingComponent, root, 0
                        , (android.widget.ImageView) bindings[1]
                        , (android.widget.Button) bindings[6]
                        , (android.widget.Button) bindings[5]
                        , (android.widget.ImageView) bindings[2]
                        , (android.widget.TextView) bindings[4]
                        , (android.widget.TextView) bindings[3]
                );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked the root during mapping. setRootTag then records this binding
        // on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag. With no variables, a rebind just clears it.
            dirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for a later pass rather than running it during
        // this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field was ever registered, so no change arrives here that could need a rebind.
        return false;
    }

    /**
     * Nothing is bound, so a rebind only clears the pending flag.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

}
