/*
 * Binds a subscription row: the title, summary and note strings go to three text views, the free
 * and hot flags choose the row background and text colors, and a click on the row calls onBuyClick
 * on the item. Each setter stores a value, sets its dirty bit and requests a rebind.
 * executeBindings then snapshots the bits, works out style and visibility from whichever inputs
 * changed, and writes only the views affected. The item is observed in slot 0, but no mask in
 * executeBindings includes its bit 0x1, so item changes redraw nothing and the item matters only
 * when the row is clicked.
 */
package app.player.musictube.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

import crab.mp3.converter.R;

/**
 * Subscription row. Background and text colors follow the free and hot flags, and the note hides
 * when it is null or empty.
 */
public class SubscriptionButtonBindingImpl extends SubscriptionButtonBinding implements app.player.musictube.ui.click.RowClickListener.RowClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The root view from slot 0. It receives the background and the click listener.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    /**
     * Click listener for the container. It is created once in the constructor and attached only on
     * a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x40.
     */
    private long mDirtyFlags = -1L;

    public SubscriptionButtonBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes,
                sViewsWithIds));
    }

    /**
     * Slots from mapBindings: 0 is the root, 1 the title, 3 the summary and 2 the note. No ids are
     * registered, so all four views are found by their layout tags.
     */
    private SubscriptionButtonBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One observed slot: slot 0 holds the SubscriptionPresenter.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[1],
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[2]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.summaryText.setTag(null);
        this.noteText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new app.player.musictube.ui.click.RowClickListener(this, 1);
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
            // 0x40 is the full-rebind bit. The setters use 0x1 for item, 0x2 title, 0x4 summary,
            // 0x8 free, 0x10 hot and 0x20 note.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only slot 0 is ever registered, by setItem.
                return onChangeItem((app.player.musictube.utils.subscription.SubscriptionPresenter) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(app.player.musictube.utils.subscription.SubscriptionPresenter Item,
            int fieldId) {
        // Only property id 0, a change to the whole item, is handled. Any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable app.player.musictube.utils.subscription.SubscriptionPresenter Item) {
        // Moves the change observer from the previous item to this one, or drops it when Item is
        // null.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports property id 3 to observers of this binding. Each setter reports its own id: 27,
        // 28, 37, 48 and 51.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setFree(boolean Free) {
        // The free bit 0x8 and the hot bit 0x10 both lie in mask 0x58, so changing either one
        // restyles the whole row.
        this.mIsFree = Free;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setHot(boolean Hot) {
        this.mIsHot = Hot;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String Title) {
        // 0x2 reaches only the 0x42 check, so a new title rewrites only the title text.
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public void setSummary(@Nullable String Summary) {
        this.mSummary = Summary;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public void setNote(@Nullable String Note) {
        this.mNote = Note;
        synchronized (this) {
            // 0x20 hits the 0x60 masks, so the note text and its visibility are recomputed
            // together.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    /**
     * position is the source id from RowClickListener. This binding creates only one listener, so
     * the id is not checked.
     */
    @Override
    public final void onRowClick(int position, android.view.View view) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        SubscriptionPresenter viewModel = mItem;

        // With no item the click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onBuyClick(view);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every input is read once into a local, so a setter running during the pass cannot mix
        // old and new values within it.
        java.lang.String title = this.mTitle;
        java.lang.String summary = this.mSummary;
        boolean isFree = this.mIsFree;
        boolean isHot = this.mIsHot;
        java.lang.String note = this.mNote;
        boolean isNoteNull = false;
        boolean isNoteNoteIsEmpty = false;
        // Starts true so that a null note stays hidden. Only a non-null note can change it.
        boolean hideNote = true;
        Drawable freeOrNormalBackground = null;
        Drawable containerBackground = null;
        int titleTextColor = 0;
        int summaryTextColor = 0;
        int noteTextColor = 0;
        int noteVisibility = 0;

        // 0x58 means full rebind, free changed or hot changed. The row style depends on both
        // flags, so either one recomputes it.
        if ((dirtyFlags & 0x58L) != 0) {
            // The branch that is not hot sets 0x800, which gates the free-or-normal background
            // lookup below.
            if (isHot) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
            }
        }
        // 0x60 means full rebind or note changed.
        if ((dirtyFlags & 0x60L) != 0) {
            // read note == null
            isNoteNull = (note) == (null);
            // 0x2000 marks a non-null note and gates the isEmpty call below.
            if (isNoteNull) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            // Bit 0x800 is set only when the row is not hot, so the free or normal background is
            // loaded only for rows that are not hot.
            if ((dirtyFlags & 0x800L) != 0) {
                dirtyFlags |= isFree ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x800L) != 0) {
                // Example: free true and hot false loads the free background. Free false and hot
                // false loads the normal one.
                freeOrNormalBackground = AppCompatResources.getDrawable(container.getContext(),
                        isFree ? R.drawable.subscription_select_free_bg : R.drawable.subscription_select_normal_bg);
            }
        }
        // Only reached when the note is not null, which isEmpty needs.
        if ((dirtyFlags & 0x2000L) != 0 && note != null) {
            // read note.isEmpty()
            isNoteNoteIsEmpty = note.isEmpty();
        }
        if ((dirtyFlags & 0x58L) != 0) {
            // a hot item uses the same text colors as a free one
            if (isHot) {
                // Changes only the local copy. mIsFree keeps the value given to setFree.
                isFree = true;
            }
            // Hot wins over free. Example: hot true and free false gives the hot background with
            // white text.
            containerBackground = isHot
                    ? AppCompatResources.getDrawable(container.getContext(), R.drawable.subscription_select_hot_bg)
                    : freeOrNormalBackground;
            // isFree now also counts hot rows, so the color choice below treats a hot row as free.
            if (isFree) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
            }
            // Free or hot gives white text in all three views. Otherwise title and summary use the
            // normal color and the note uses the secondary color.
            titleTextColor = isFree ? getColorFromResource(this.titleText, android.R.color.white)
                    : getColorFromResource(this.titleText, R.color.colorNormalSubscription);
            summaryTextColor = isFree ? getColorFromResource(this.summaryText, android.R.color.white)
                    : getColorFromResource(this.summaryText, R.color.colorNormalSubscription);
            noteTextColor = isFree ? getColorFromResource(this.noteText, android.R.color.white)
                    : getColorFromResource(this.noteText, R.color.colorNormalSecondarySubscription);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // the note is hidden when it is null or empty
            if (!isNoteNull) {
                // Examples: a null note is hidden, "" is hidden, and "x" is shown.
                hideNote = isNoteNoteIsEmpty;
            }
            dirtyFlags |= hideNote ? 0x10000L : 0x8000L;
            // GONE rather than INVISIBLE, so a hidden note takes no space in the row.
            noteVisibility = hideNote ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x58L) != 0) {
            // The background and all three text colors are written together because they all come
            // from the same two flags.
            ViewBindingAdapter.setBackground(this.container, containerBackground);
            this.titleText.setTextColor(titleTextColor);
            this.summaryText.setTextColor(summaryTextColor);
            this.noteText.setTextColor(noteTextColor);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The listener never changes, so it is only set on the full rebind.
            this.container.setOnClickListener(mCallback1);
        }
        // Title text updates on a full rebind or when setTitle sets 0x2. The summary follows the
        // same pattern with 0x4.
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setText(this.summaryText, summary);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // The note text is set even when the note is hidden, so the view always holds the
            // current string.
            TextViewBindingAdapter.setText(this.noteText, note);
            this.noteText.setVisibility(noteVisibility);
        }
    }
}
