/*
 * Concrete binding for an item with a title over a text background. The constructor maps four view
 * slots and watches one observable DisplayState as local field 0. When that item reports a change,
 * onItemChanged sets a dirty bit, and executeBindings copies the item's title into the title view.
 * The dirty flags are read and written under the instance lock.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;

public class TextBackgroundItemBinding extends BaseItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the thumbnail and the background layout are mapped by id; slots 0 and 1 hold the
        // root container and the title, which are found by their binding tags.
        sViewsWithIds.put(crab.mp3.converter.R.id.thumbnail_iv, 2);
        sViewsWithIds.put(crab.mp3.converter.R.id.text_background_layout, 3);
    }

    public TextBackgroundItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TextBackgroundItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked, the item at local id 0, which matches the single case in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                );
        // Removes the binding tags from the two views that were found by tag.
        this.container.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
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
            // Bit 0x4 is the rebind-all bit; bits 0x1 and 0x2 come from item change notifications.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    /**
     * Returns true only for the two field ids it handles, so a change to any other property of the
     * item causes no rebind.
     */
    private boolean onItemChanged(DisplayState Item, int fieldId) {
        // fieldId is the generated BR id of the changed property, 0 stands for all of them
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((DisplayState) object, fieldId);
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemTitle = null;
        app.player.musictube.conversion.DisplayState item = mItem;

        // Mask 0x7 joins all three bits, so a whole-item change, a field-61 change or
        // invalidateAll each lead to the title being read again.
        if ((dirtyFlags & 0x7L) != 0) {

                // A null item leaves itemTitle null, so the title view is cleared rather than left
                // with stale text.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
