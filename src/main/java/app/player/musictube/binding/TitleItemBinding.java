/*
 * Binds an observable info model's label into a card's title text view. The constructor maps the
 * card's view tree into three slots and schedules a full rebind. Model changes arrive through
 * onFieldChange, which sets bits in a lock-guarded dirty mask, and executeBindings later consumes
 * that mask and writes the label.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

public class TitleItemBinding extends BaseTitleItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The thumbnail is found by its id into slot 2 rather than through a binding tag, so it is
        // not among the views whose tags are cleared below.
        sViewsWithIds.put(R.id.thumbnail_iv, 2);
    }
    // views
    private final androidx.cardview.widget.CardView cardView;

    public TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TitleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.titleText.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones initial mask with just the
                // full-rebind bit, which the 0x7 test in executeBindings includes.
                mDirtyFlags = 0x4L;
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
        switch (localFieldId) {
            case 0 :
                return onItemViewModelChanged((app.player.musictube.conversion.ObservableInfo) object, fieldId);
        }
        return false;
    }
    private boolean onItemViewModelChanged(app.player.musictube.conversion.ObservableInfo ItemViewModel, int fieldId) {
        // Field id 0 means the whole model changed; ids other than 0 and 61 return false, so the
        // change schedules nothing.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while views are being
            // written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLabel = null;
        app.player.musictube.conversion.ObservableInfo viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null model the label stays null and is still written, so the title is
                // emptied rather than keeping stale text.
                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.getLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelLabel);
        }
    }
    // dirty flag: 0x1 view model, 0x2 its label, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
