/*
 * Shows a nullable string in a text view, and shows or removes the surrounding container according
 * to a boolean. The values are plain fields rather than observables, so nothing is registered.
 * Updates happen only through the setters, which set a dirty bit and request a rebind.
 * executeBindings then writes only the views whose bits are set.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class VisibleTextBindingImpl extends VisibleTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final android.widget.TextView titleText;

    /**
     * Bits: 0x1 means visibility changed, 0x2 the text changed, and 0x4 a full rebind. It starts
     * at -1, so it counts as pending until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    public VisibleTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id table, both views, in slots 0 and 1, are found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private VisibleTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                        , (android.widget.LinearLayout) bindings[0]
                );
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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

    /**
     * No local field is registered, so no change notification ever arrives here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean visible = mVisible;
        java.lang.String text = mText;
        int containerVisibility5Visible0VISIBLEGONE = 0;

        // 0x5 covers a visibility change or a full rebind. Example: if only setText ran, the bits
        // are 0x2, and 0x2 & 0x5 is 0, so the container's visibility is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (visible) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // GONE takes the container out of the layout instead of leaving a blank gap.
            containerVisibility5Visible0VISIBLEGONE = ((visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x6 covers a text change or a full rebind. A visibility-only change (0x1) leaves the
        // text untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, text);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.container.setVisibility(containerVisibility5Visible0VISIBLEGONE);
        }
    }

}
