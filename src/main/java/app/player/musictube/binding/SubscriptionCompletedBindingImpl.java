/*
 * The item is observed in slot 0. setItem and the item's change callbacks set bits in dirtyFlags
 * and request a rebind. executeBindings snapshots those bits to refresh the button's visibility
 * and, on a full rebind, its click listener. The image and text views found by id go to the base
 * constructor, but no binding step touches them.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.subscription.SubscriptionPresenter;

import crab.mp3.converter.R;

/**
 * Completed screen. The button is shown only while the item's isRevenueSent() is true, and a
 * click on it calls onDismiss() on the item current at click time.
 */
public class SubscriptionCompletedBindingImpl extends SubscriptionCompletedBinding implements app.player.musictube.ui.click.RowClickListener.RowClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array that mapBindings fills. They must agree with the
        // casts in the private constructor: 2 is the image and 3 the text.
        sViewsWithIds.put(R.id.imageView2, 2);
        sViewsWithIds.put(R.id.textView, 3);
    }

    /**
     * The root from slot 0, kept only so its tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Created once with source id 1. onRowClick does not check the id because this is the only
     * listener.
     */
    private final View.OnClickListener clickListener;

    /**
     * The button in slot 1. It is the only view this binding updates.
     */
    private final Button mboundView3;

    public SubscriptionCompletedBindingImpl(DataBindingComponent bindingComponent,
                            View root) {
        // The array has 4 slots: 0 is the root layout, 1 the button, and 2 and 3 the ids
        // registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SubscriptionCompletedBindingImpl(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // One local field, slot 0, watches the item passed to setItem.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Layout tags used to find the bound views are cleared once the views are mapped.
        this.rootLayout.setTag(null);
        this.mboundView3 = (Button) bindings[1];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new RowClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because setters and change callbacks write the field while executeBindings clears
        // it.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 alone is enough for a full rebind. It lies inside the 0x7 visibility mask
            // and also attaches the click listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SubscriptionPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * Bits: 0x1 is a new item or a whole-item change, 0x2 is property 50 and 0x4 is a full rebind.
     * All three lie in the 0x7 mask.
     */
    private boolean onChangeViewModel(SubscriptionPresenter ViewModel, int fieldId) {
        // fieldId 0 means the whole item changed and 50 is one of its properties. Either one leads
        // to the visibility being recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItem(SubscriptionPresenter Item) {
        // Registering under local field 0 routes the item's change notifications to case 0 of
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 hits the 0x7 mask but not 0x4, so a new item refreshes the visibility and leaves
            // the listener alone.
            dirtyFlags |= 0x1L;
        }
        // Reports property id 63 to observers of this binding.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int position, View vView) {
        // localize variables for thread safety
        SubscriptionPresenter Item = this.mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        // The item is null until setItem is called, and a click then does nothing.
        itemJavaLangObjectNull = (Item) != (null);
        if (itemJavaLangObjectNull) {

            Item.onDismiss();
        }
    }

    @Override
    protected void executeBindings() {
        // This local dirtyFlags shadows the field of the same name, so the field is reached
        // through this.
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change raised during binding
            // sets new bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        SubscriptionPresenter Item = this.mItem;
        int itemBlurPromoViewVISIBLEViewGONE = 0;
        boolean itemBlurPromo = false;

        // Example: property 50 changes and isRevenueSent() now returns true. 0x2 hits 0x7,
        // itemBlurPromo becomes true and the button turns VISIBLE, while the listener block is
        // skipped.
        if ((dirtyFlags & 0x7L) != 0) {

                if (Item != null) {
                    itemBlurPromo = Item.isRevenueSent();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(itemBlurPromo) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }

                // A null item counts as not revenue-sent, so the button is GONE.
                itemBlurPromoViewVISIBLEViewGONE = ((itemBlurPromo) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only when 0x4 is set, that is after invalidateAll, because the listener object
            // never changes.
            this.mboundView3.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView3.setVisibility(itemBlurPromoViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
