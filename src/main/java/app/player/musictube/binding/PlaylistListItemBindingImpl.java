/*
 * Shows a Playlist's name and video count as text in a card list item. setItem stores the item and
 * sets bit 0x1. executeBindings then clears the flags under the lock, reads the name and count
 * once, and writes the count as decimal text to subtitle and the name to title. The item is not
 * observed, so edits to a Playlist that is already set reach the views only after setItem is
 * called again or the binding is invalidated.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.model.Playlist;

import crab.mp3.converter.R;

/**
 * Binds a Playlist's name and video count into a list item. Bit 0x1 means the item changed and bit
 * 0x2 means rebind everything.
 */
public class PlaylistListItemBindingImpl extends PlaylistListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();


    static {
        // These views have ids but no bound expressions. They fill slots 3 to 6 of the bindings
        // array, and the constructor below casts those slots.
        sViewsWithIds.put(R.id.thumbnail_container, 3);
        sViewsWithIds.put(R.id.thumbnail_playlist, 4);
        sViewsWithIds.put(R.id.iv_playlist_icon, 5);
        sViewsWithIds.put(R.id.menu_more_playlist_action, 6);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 2.
     */
    private long mDirtyFlags = -1L;

    public PlaylistListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array. Slots 0 to 6 must line up with the casts in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }

    private PlaylistListItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Local field count 0, so nothing is registered for change callbacks. Slots 0 to 2 hold
        // the tagged views whose tags are cleared below.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1],
                (androidx.appcompat.widget.AppCompatImageView) bindings[5],
                (android.widget.ImageView) bindings[6], (androidx.cardview.widget.CardView) bindings[0],
                (android.widget.TextView) bindings[2],
                (android.widget.RelativeLayout) bindings[3],
                (android.widget.ImageView) bindings[4]
        );
        // Only the three bound views carried binding tags, so only these are cleared. The views
        // mapped by id keep their tags.
        this.subtitle.setTag(null);
        this.card.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Bit 0x2 alone is enough for the first pass, because executeBindings tests 0x3, which
            // covers both 0x1 and 0x2.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is registered here and so no callback can request a
        // rebind.
        return false;
    }

    @Override
    public void setItem(@Nullable app.player.musictube.model.Playlist Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own property listeners, using id 40, that the item changed, before
        // the rebind is scheduled.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are cleared under the lock before the item is read. A setItem that arrives
            // during the bind sets its bit again and gets another pass.
            mDirtyFlags = 0;
        }
        int itemGetVideoCount = 0;
        Playlist Item = this.mItem;
        java.lang.String stringValueOfItemGetVideoCount = null;
        java.lang.String itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves the count at 0 and the name at null. The count text then
                // shows "0" and the name text is cleared.
                if (Item != null) {
                    // read item.videoCount
                    itemGetVideoCount = Item.getVideoCount();
                    // read item.name
                    itemName = Item.getName();
                }

                // read item.videoCount as text
                stringValueOfItemGetVideoCount = java.lang.Integer.toString(itemGetVideoCount);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Both views are written under the same mask, so one pass always sets title and
            // subtitle from the same item.
            TextViewBindingAdapter
                    .setText(this.subtitle, stringValueOfItemGetVideoCount);
            TextViewBindingAdapter
                    .setText(this.title, itemName);
        }
    }
}
