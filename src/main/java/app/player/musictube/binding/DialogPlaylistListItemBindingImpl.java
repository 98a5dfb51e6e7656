/*
 * Renders one playlist row. setItem stores the playlist and sets bit 1, and invalidateAll sets bit
 * 2. executeBindings copies and clears the flags under the lock, then writes the playlist name
 * into the title. The card root and the title are located by tag and the radio button by its id.
 * The binding never writes to the radio button.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.model.Playlist;

import crab.mp3.converter.R;

/**
 * Binds a playlist name into a card. Dirty bits: 1 item, 2 full rebind, and the mask 3 covers
 * both.
 */
public class DialogPlaylistListItemBindingImpl extends DialogPlaylistListItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final CardView cardView;
    /**
     * Pending bits. The constructor sets this to -1, and its invalidateAll call then narrows it to
     * 2.
     */
    private long mDirtyFlags;

    public DialogPlaylistListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the card root, 1 the title and 2 the radio button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DialogPlaylistListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed, so a name change inside the playlist shows only after
        // setItem or invalidateAll.
        super(bindingComponent, root, 0, (RadioButton)bindings[2], (TextView)bindings[1]);
        mDirtyFlags = -1;
        CardView cardView = (CardView)bindings[0];
        this.cardView = cardView;
        // Removes the tags that marked the card and the title during mapping.
        cardView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setItem(Playlist item) {
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // notifyPropertyChanged(40) informs listeners registered on this binding. requestRebind
        // then schedules the pass that reads the new item.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Playlist item = this.mItem;
        String itemname = null;
        // A null item leaves itemname null, and that null is still passed to setText.
        if (((dirtyFlags & 3) != 0) && (item != null)) {
            itemname = item.getName();
        }
        // Example: after setItem the flags are 1, and 1 & 3 is nonzero, so the title is written. A
        // pass with flags 0 writes nothing.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemname);
        }
    }

    static {
        // The radio button is found by id at slot 2, so its tag is not cleared. The card (slot 0)
        // and the title (slot 1) are found by tag.
        sViewsWithIds.put(R.id.btn_radio_choose, 2);
    }
}
